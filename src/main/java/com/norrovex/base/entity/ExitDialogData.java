/*
 * Holds the confirm and keep-watching labels for an exit dialog, on top of BaseData.
 */
package com.norrovex.base.entity;

public class ExitDialogData extends BaseData {

    public String sureContent;//确认退出的内容
    public String cancleContent;//继续观看的内容

    /**
     * The only constructor takes both labels, so there is no no-argument instance; either label
     * may still be null.
     */
    public ExitDialogData(String sureContent, String cancleContent){
        this.sureContent=sureContent;
        this.cancleContent=cancleContent;
    }

    public String getCancleContent() {
        return cancleContent;
    }

    public String getSureContent(){
        return sureContent;
    }

    public void setCancleContent(String cancleContent) {
        this.cancleContent = cancleContent;
    }

    public void setSureContent(String sureContent) {
        this.sureContent = sureContent;
    }
}

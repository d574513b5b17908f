package com.qy.lekan.home.d;

/**
 * The server's screen config: a notice that runs as a marquee over the video for a while.
 */
public class ConfigData {
    /** The notice's text. */
    private String nt_content;
    /** How long the notice stays, in seconds. */
    private int nt_show_time;
    /** The feedback corner's hint, the text of its QR code, and the OK-key picture. */
    private String feedback_tip;
    /**
     * These, like the text fields above, stay null when the config leaves them out.
     */
    private String feedback_pic;
    private String ok_pic;

    public String getNt_content() {
        return nt_content;
    }

    /**
     * This reads 0 when the field is absent.
     */
    public int getNt_show_time() {
        return nt_show_time;
    }

    public String getFeedback_tip() {
        return feedback_tip;
    }

    public String getFeedback_pic() {
        return feedback_pic;
    }

    public String getOk_pic() {
        return ok_pic;
    }
}

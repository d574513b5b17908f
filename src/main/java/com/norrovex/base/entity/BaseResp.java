package com.norrovex.base.entity;

/**
 * Status part of every backend answer: code 0 is success, any other code says why not.
 */
public class BaseResp {
    /**
     * If never set, the code stays 0, which reads as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

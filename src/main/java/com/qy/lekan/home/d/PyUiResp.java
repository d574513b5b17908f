/*
 * Holds one response made of a numeric code, a success flag, a raw string payload and a PyUiModel,
 * set and read through plain accessors with no checks; Serializable allows Java serialization of
 * the whole object.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class PyUiResp implements Serializable {
    public int code;
    /**
     * Kept as an unparsed String beside model; nothing here keeps the two in step.
     */
    public String data;
    public PyUiModel model;
    public boolean success;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public PyUiModel getModel() {
        return model;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setModel(PyUiModel model) {
        this.model = model;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

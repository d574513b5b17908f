/*
 * Serializable response envelope with a code, a success flag, a data string and a nested
 * PyModelConfig, reachable both as public fields and through getters and setters.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class PyResponse implements Serializable {

   public int code;
   public boolean success;
   public String data;
   /**
    * Null until set; callers of getModel must handle that.
    */
   public PyModelConfig model;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public PyModelConfig getModel() {
        return model;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setModel(PyModelConfig model) {
        this.model = model;
    }

}

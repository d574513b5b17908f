/*
 * Serializable pair of token and apk strings, both public and empty by default, with matching
 * getters and setters.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class MiuiBean implements Serializable{

    public String token = "";
    public String apk = "";

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

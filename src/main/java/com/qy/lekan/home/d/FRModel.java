/*
 * Serializable record of a package name, an APK URL, a time-key prefix and an install-check flag;
 * strings start empty, so getters return non-null until set otherwise.
 */
package com.qy.lekan.home.d;

import java.io.Serializable;

public class FRModel implements Serializable{

    private String pkg = "";
    private String apkUrl = "";
    private String time_key = "time_key_";
    private boolean isCheckInstall = false;
    public String getApkUrl() {
        return apkUrl;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getTime_key() {
        // Appends the URL to the prefix: the default prefix with apkUrl "a.apk" gives
        // "time_key_a.apk"; setTime_key changes only the prefix.
        return time_key+apkUrl;
    }

    public void setTime_key(String time_key) {
        this.time_key = time_key;
    }

    public boolean isCheckInstall() {
        return isCheckInstall;
    }

    public void setCheckInstall(boolean checkInstall) {
        isCheckInstall = checkInstall;
    }
}

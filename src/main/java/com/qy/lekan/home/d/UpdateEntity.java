package com.qy.lekan.home.d;

import java.io.Serializable;

/**
 * Holds the fields of one update result as a plain Serializable bean: whether an update exists and
 * is forced, a package URL, a file length, a version string and number, a title, a description and
 * an MD5 string. The getters and setters do no checks and no conversion, so every value is exactly
 * what a caller or deserializer stored.
 */
public class UpdateEntity implements Serializable {

    /**
     * Both flags default to false, so an instance that never had them set reports no update and no
     * forced update.
     */
    private boolean hasUpdate;

    private boolean forceUpdate;

    private String apkUrl;

    /**
     * Kept as a long so lengths above the int range fit; it stays 0 when never set.
     */
    private long filelength;

    private String version;

    /**
     * Numeric version stored apart from the version string; nothing here compares or derives one
     * from the other.
     */
    private int versionCode;

    private String desc;

    private String title;

    /**
     * Stored as given; this class does no hashing or comparison with it.
     */
    private String md5;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getDesc() {
        return desc;
    }

    public long getFilelength() {
        return filelength;
    }

    public String getMd5() {
        return md5;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFilelength(long filelength) {
        this.filelength = filelength;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}

/*
 * Serializable bean for one region entry: a string code, an integer geoCode and level, a name, a
 * parentCode and a shortName, with plain getters and setters and no checks. @Keep stops code
 * shrinking from removing or renaming it. Unset int fields read as 0 and unset strings read as
 * null.
 */
package com.norrovex.base.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ProRegionEntity implements Serializable {

    private String code;
    private int geoCode;
    private int level;
    private String name;
    private String parentCode;
    private String shortName;

    public void setCode(String code) {
        this.code = code;
    }

    public void setGeoCode(int geoCode) {
        this.geoCode = geoCode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getCode() {
        return code;
    }

    public int getGeoCode() {
        return geoCode;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getShortName() {
        return shortName;
    }
}

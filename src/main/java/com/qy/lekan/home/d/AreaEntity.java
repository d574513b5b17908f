package com.qy.lekan.home.d;

/**
 * A province of the region column: its code (the channels' region), full and short name.
 */
public class AreaEntity {
    private String code;
    private String name;
    private String shortName;

    /**
     * The no-argument constructor lets a JSON mapper fill the fields.
     */
    public AreaEntity() {
    }

    public AreaEntity(String code, String name, String shortName) {
        this.code = code;
        this.name = name;
        this.shortName = shortName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The short name when there is one, else the full name. */
    public String getShortName() {
        // For example, a short name of "" or null gives back name, which may itself be null.
        return shortName == null || shortName.isEmpty() ? name : shortName;
    }
}

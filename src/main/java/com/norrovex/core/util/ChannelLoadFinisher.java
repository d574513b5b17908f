package com.norrovex.core.util;

/**
 * What the channel list brought with it once loaded: the viewer's area, as the backend located
 * it, which events carry.
 */
public class ChannelLoadFinisher {
    private static volatile String area = "";

    public static String getArea() {
        return area;
    }

    public static void setArea(String value) {
        area = value == null ? "" : value;
    }
}

/*
 * Maps each decoder mode to a fixed integer code and back, defaulting to system decoding.
 */
package com.quatetec.tvsdk.plugin;

/**
 * 解码方式
 */
public enum DecoderMode {

    /**
     * 系统解码（默认）
     */
    DECODER_SYSTEM(0),
    /**
     * 硬解
     */
    DECODER_HARDWARE(1),
    /**
     * 软解
     */
    DECODER_SOFTWARE(2);

    DecoderMode(int value) {
        this.mValue = value;
    }

    /**
     * Codes are 0, 1 and 2 as declared; toInt returns them and valueOf(int) reverses them.
     */
    private final int mValue;

    /**
     * 获取枚举的整形值
     *
     * @return 枚举的整形值
     */
    public int toInt() {
        return mValue;
    }

    /**
     * 通过整形值获取枚举类型
     *
     * @param value 枚举的整形值
     * @return 枚举类型
     */
    public static DecoderMode valueOf(int value) {
        // This overloads the enum's built-in valueOf(String). Unknown codes fall back to
        // DECODER_SYSTEM, so valueOf(5) and valueOf(-1) both return it, and a round trip holds
        // only for 0 to 2.
        switch (value) {
            case 0:
                return DECODER_SYSTEM;
            case 1:
                return DECODER_HARDWARE;
            case 2:
                return DECODER_SOFTWARE;
            default:
                return DECODER_SYSTEM;
        }
    }
}

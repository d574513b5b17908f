/*
 * Decoder choice with a fixed int code per constant, converted both ways through toInt and
 * valueOf(int).
 */
package com.qy.lekan.home.d;

public enum KkDecoderType {
    SYS_DECODER(0), //系统的解码器
    HARDWARE(1), //硬件解码
    SOFTWARE(2); //软件解码
    private int mValue;

    private KkDecoderType(int value) { // 必须是private的，否则编译错误
        mValue = value;
    }

    public int toInt() {
        return mValue;
    }

    /**
     * Codes outside 0 to 2 fall back to HARDWARE, so valueOf(7) returns HARDWARE rather than
     * failing.
     */
    public static KkDecoderType valueOf(int value) {
        switch (value) {
        case 0:
            return SYS_DECODER;
        case 1:
            return HARDWARE;
        case 2:
            return SOFTWARE;
        default:
            return HARDWARE;
        }
    }
}

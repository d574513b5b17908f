package com.qy.kktv.home;

/**
 * Broadcast actions a voice assistant sends to the live screen.
 */
public class ActionConstants {
    /** Previous channel. */
    public static final String VOICE_PREV = "com.kktv.base.action.voice_prev";
    /** Next channel. */
    public static final String VOICE_NEXT = "com.kktv.base.action.voice_next";
    /** Play the channel whose id is the extra "channel_id". */
    public static final String VOICE_PLAY_ID = "com.kktv.base.action.voice_play_id";
    /** Play the channel whose number is the int extra "channel_num". */
    public static final String VOICE_PLAY_NUM = "com.kktv.base.action.voice_play_num";
    /** Play the channel whose name is the extra "channel_name". */
    public static final String VOICE_PLAY_NAME = "com.kktv.base.action.voice_play_name";
}

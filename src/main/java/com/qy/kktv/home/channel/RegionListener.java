package com.qy.kktv.home.channel;

/**
 * Callbacks of the menu's region column: a region got focus, or focus left the column
 * (type 0 = left to the categories, 2 = right to the channels).
 */
public interface RegionListener {
    boolean isChannelVisible();

    /**
     * position is the row that had focus. The return value is the key result: true consumes the
     * key.
     */
    boolean overstepBorder(int type, int position);

    void hideRightTip();

    void selectedItem(Object region, int current, int position);

    void showRightTip();

    boolean isInit();

    void setIsInit(boolean isInit);
}

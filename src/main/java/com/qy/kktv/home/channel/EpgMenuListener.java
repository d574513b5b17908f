package com.qy.kktv.home.channel;

import com.qy.lekan.home.d.DataChannel;

/**
 * What the channel menu asks of its host fragment: close, play a channel live or from a past
 * programme, and open the search or the self-built mode tip.
 */
public interface EpgMenuListener {
    void hideSelf();

    /**
     * timeMills and endTime are epoch milliseconds of the programme's start and end.
     */
    void playShiftChannel(DataChannel channel, long timeMills, long endTime);

    void showSearch();

    void onChangeChannel(DataChannel channel);

    void showChooseMode();
}

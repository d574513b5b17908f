package com.qy.kktv.home.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qy.kktv.FdActivity;

/**
 * Touch on the live screen: a tap opens (or closes) the channel menu, a vertical fling zaps
 * (up to the next channel, down to the previous one).
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Minimum vertical travel, in pixels, for a fling to zap.
     */
    private static final int MIN_FLING_DISTANCE = 100;

    private final FdActivity activity;

    public GestureListener(FdActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so the taps and flings that follow are reported.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (activity.isShowingChannelMenu()) {
            activity.hideChannelMenu();
        } else {
            activity.showChannelMenu();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the start of the gesture was not seen.
        if (e1 == null || activity.getLivePresenter() == null) {
            return false;
        }
        float dy = e2.getY() - e1.getY();
        // A mostly horizontal or short fling is left to others.
        if (Math.abs(dy) < MIN_FLING_DISTANCE || Math.abs(dy) < Math.abs(e2.getX() - e1.getX())) {
            return false;
        }
        // dy below 0 means the finger moved up, which zaps to the next channel.
        activity.getLivePresenter().switchChannel(dy < 0 ? 1 : -1);
        return true;
    }
}

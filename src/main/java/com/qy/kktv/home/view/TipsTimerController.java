package com.qy.kktv.home.view;

import android.widget.TextView;

import unnamed.TipsInfo;

/**
 * Keeps the "can't play" tip of a KkLiveView up to date: the text is read from its TipsInfo when
 * the tip shows and again every second until the tip closes.
 */
public class TipsTimerController {
    private static final long PERIOD = 1000L;

    private final KkLiveView liveView;
    private TextView tipView;
    private TipsInfo tipsInfo;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once closeTipsTimer clears the fields.
            if (tipView != null && tipsInfo != null) {
                tipView.setText(tipsInfo.getTipsInfo());
                liveView.postDelayed(this, PERIOD);
            }
        }
    };

    public TipsTimerController(KkLiveView liveView) {
        this.liveView = liveView;
    }

    public void addTipsTimer(TextView tipView, TipsInfo tipsInfo) {
        // Any earlier loop is stopped, so only one refresh runs.
        closeTipsTimer();
        this.tipView = tipView;
        this.tipsInfo = tipsInfo;
        // The first text is set at once, before the first period.
        refresh.run();
    }

    public void closeTipsTimer() {
        liveView.removeCallbacks(refresh);
        tipView = null;
        tipsInfo = null;
    }
}

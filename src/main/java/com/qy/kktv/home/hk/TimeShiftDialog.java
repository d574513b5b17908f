package com.qy.kktv.home.hk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qy.kktv.FdActivity;
import com.qy.kktv.R;
import com.qy.lekan.home.d.DataChannel;

import unnamed.BaseKkDialog;
import unnamed.LivePresenter;

/**
 * Time shift of the playing channel: LEFT/RIGHT pick how far back (in steps of five minutes, at most
 * two hours), OK plays the channel from then (BACK on the screen returns to live).
 */
public class TimeShiftDialog extends BaseKkDialog {
    static final int STEP_MINUTES = 5;
    static final int MAX_MINUTES = 120;
    /**
     * The dialog opens at five minutes back.
     */
    private int minutes = STEP_MINUTES;
    private View root;

    public static TimeShiftDialog newInstance() {
        return new TimeShiftDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflateCommon(inflater, container);
        setText(root, R.id.dialog_title, getString(R.string.kktv_shift_title));
        // "-5" means starting five minutes earlier, so it increases minutes; "+5" moves closer to
        // now.
        showButton(root, R.id.dialog_ok, "-" + STEP_MINUTES, v -> change(STEP_MINUTES));
        showButton(root, R.id.dialog_middle, getString(R.string.kktv_shift_play), v -> play()).requestFocus();
        showButton(root, R.id.dialog_cancel, "+" + STEP_MINUTES, v -> change(-STEP_MINUTES));
        showMinutes();
        return root;
    }

    private void change(int delta) {
        // Clamped to 5..120: 120 + 5 stays 120, and 5 - 5 stays 5.
        minutes = Math.max(STEP_MINUTES, Math.min(MAX_MINUTES, minutes + delta));
        showMinutes();
    }

    private void showMinutes() {
        setText(root, R.id.dialog_message, getString(R.string.kktv_shift_minutes, minutes));
    }

    private void play() {
        // The dialog closes first, even when nothing can be played.
        dismissAllowingStateLoss();
        if (!(getActivity() instanceof FdActivity)) {
            return;
        }
        LivePresenter presenter = ((FdActivity) getActivity()).getLivePresenter();
        DataChannel channel = LivePresenter.getCurrentPlayChannel();
        if (presenter != null && channel != null) {
            long now = System.currentTimeMillis();
            // The start is now minus the chosen minutes: 15 gives now - 900000 ms, ending now.
            presenter.playShiftTimeChannel(channel, now - minutes * 60_000L, now);
        }
    }
}

package com.qy.kktv.home.view;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.qy.kktv.FdActivity;
import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.lekan.home.d.DataChannel;

import unnamed.LivePresenter;
import unnamed.ToastUtil;

/**
 * The remote's keys on the live screen: UP/DOWN (and the channel keys) zap, digits pick a
 * channel by number (confirmed with OK or after a pause), OK opens the channel menu, MENU and
 * a long OK the settings, LEFT the time-shift dialog. BACK closes an open menu; otherwise,
 * when the start intent allows the BACK key, the screen's own BACK handling (exit dialog)
 * runs, else two presses within 2 s leave the app.
 */
public class KeyHandler {
    /**
     * At most 4 digits, so parseInt never overflows; a fifth digit starts a new number.
     */
    private static final int MAX_DIGITS = 4;
    private static final long CONFIRM_DELAY = 2000;
    /** The settings' flag that reverses UP/DOWN. */
    private static final String KEY_REVERSE_KEY = "kk_reverse_key";

    private final FdActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder digits = new StringBuilder();
    private final Runnable confirm = this::confirmNumber;
    /** The key whose down event was taken here, so that its up event is taken too. */
    private int consumedKey = -1;

    public KeyHandler(FdActivity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = handleKeyDown(keyCode, event);
        // Remembers the key so onKeyUp takes the matching up event. Otherwise a consumed down
        // would let its up reach the screen.
        consumedKey = consumed ? keyCode : -1;
        return consumed;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == consumedKey) {
            consumedKey = -1;
            return true;
        }
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Fires only because the OK down called startTracking. The channel menu that down opened
        // is closed again.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.hideChannelMenu();
            activity.showSettingsDialog(activity.getLivePresenter());
            consumedKey = keyCode;
            return true;
        }
        return false;
    }

    private boolean handleKeyDown(int keyCode, KeyEvent event) {
        // While the Wi-Fi dialog shows it takes every key.
        if (activity.isShowWifiDialog()) {
            activity.settingWifiDialog(keyCode, event);
            return true;
        }
        LivePresenter presenter = activity.getLivePresenter();
        if (activity.isShowSettingMenu() || activity.isShowingChannelMenu()) {
            // the open panel has the focus; BACK closes it
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (activity.isShowSettingMenu()) {
                    activity.hideSettingMenu();
                } else {
                    activity.hideChannelMenu();
                }
                return true;
            }
            // Other keys go on to the open panel's views.
            return false;
        }
        int digit = digitOf(keyCode);
        if (digit >= 0) {
            inputDigit(digit);
            return true;
        }
        // settings "反转上下键" turns the DPAD's zapping round
        int down = AppConfig.getInstance().getBoolean(KEY_REVERSE_KEY, false) ? -1 : 1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                presenter.switchChannel(-down);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                presenter.switchChannel(down);
                return true;
            case KeyEvent.KEYCODE_CHANNEL_UP:
                presenter.switchChannel(-1);
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                presenter.switchChannel(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // OK first confirms a number being typed, without waiting for the pause.
                if (digits.length() > 0) {
                    confirmNumber();
                } else {
                    event.startTracking();
                    activity.showChannelMenu();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                activity.showSettingsDialog(presenter);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                activity.showTimeShiftDialog();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // BACK first discards a typed number before anything else.
                if (digits.length() > 0) {
                    clearDigits();
                    return true;
                }
                if (activity.getIntent().getBooleanExtra(FdActivity.allowBackKey, false)) {
                    // the screen's onBackPressed: close panels, leave time-shift, exit dialog
                    return false;
                }
                activity.doubleExitApp();
                return true;
            default:
                return false;
        }
    }

    private static int digitOf(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return keyCode - KeyEvent.KEYCODE_0;
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return keyCode - KeyEvent.KEYCODE_NUMPAD_0;
        }
        return -1;
    }

    private void inputDigit(int digit) {
        // Example: 1,2,3,4 then 5 shows 5, not 12345. Leading zeros drop: 0 then 7 shows 7.
        if (digits.length() == MAX_DIGITS) {
            digits.setLength(0);
        }
        digits.append(digit);
        activity.showChannelNum(Integer.parseInt(digits.toString()));
        handler.removeCallbacks(confirm);
        // Each digit restarts the 2 s pause before the number is played.
        handler.postDelayed(confirm, CONFIRM_DELAY);
    }

    /** Plays the typed number's channel; an unknown number is refused with a tip. */
    private void confirmNumber() {
        // Also cancels the pending timer when OK confirms early.
        handler.removeCallbacks(confirm);
        if (digits.length() == 0) {
            return;
        }
        int number = Integer.parseInt(digits.toString());
        // Cleared before the lookup, so a refused number is not kept.
        digits.setLength(0);
        activity.hideChannelNum();
        LivePresenter presenter = activity.getLivePresenter();
        DataChannel channel = presenter.getChannelByNum(number);
        if (channel == null) {
            ToastUtil.show("没有找到频道~");
            return;
        }
        // as the screen plays a voice request's number
        LivePresenter.setCurrentCategory(ChannelDataManager.getInstance()
                .getDataType(channel.getCateIdParent()));
        presenter.playChannel(channel);
    }

    private void clearDigits() {
        handler.removeCallbacks(confirm);
        digits.setLength(0);
        activity.hideChannelNum();
    }
}

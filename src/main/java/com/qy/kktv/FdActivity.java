package com.qy.kktv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.qy.kktv.kol.DebugLogger;
import com.qy.kktv.view.CustomToast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import unnamed.ChannelLoader;
import unnamed.LivePresenter;

/**
 * Base of the kktv screens: sets the screen's layout, lets it find its views, keeps its
 * subscriptions until it is destroyed, and gives it a toast and a log.
 */
public abstract class FdActivity extends FragmentActivity {
    /** Boolean extra of the start intent: the BACK key may leave the screen. */
    public static final String allowBackKey = "allowBackKey";

    protected CustomToast toast;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    // What the screen's shared helpers (keys, gestures, splash, channel menu, dialogs) ask of
    // it; both live screens (com.qy.kktv and com.qy.lekan LiveMainActivity) answer them.

    public abstract LivePresenter getLivePresenter();

    public abstract ChannelLoader getSplashPresenter();

    public abstract void bindPlayer();

    public abstract void SplashGone();

    public abstract void showForceUpdateDialog();

    public abstract void doubleExitApp();

    public abstract void showChannelMenu();

    public abstract void hideChannelMenu();

    public abstract boolean isShowingChannelMenu();

    public abstract void showSettingsDialog(LivePresenter presenter);

    public abstract void hideSettingMenu();

    public abstract boolean isShowSettingMenu();

    public abstract void showChannelNum(int channelNum);

    public abstract void hideChannelNum();

    public abstract boolean isShowWifiDialog();

    public abstract void settingWifiDialog(int keyCode, KeyEvent event);

    public abstract void showTimeShiftDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews runs, so findViewById inside it finds the views.
        setContentView(getLayoutId());
        toast = new CustomToast(this);
        // A start by voice (from_voice) picks the start channel: by id, else number, else name.
        Intent start = getIntent();
        String id = start.getStringExtra("channel_id");
        String name = start.getStringExtra("channel_name");
        // -1 marks "no number"; 0 counts as a number given, since the test is num > -1.
        int num = start.getIntExtra("channel_num", -1);
        // Type 0 means not started by voice or no channel given; otherwise 1 is id, 3 is number
        // and 2 is name, tried in that order. For example, from_voice with channel_num 5 and no id
        // gives type 3 and the value "5".
        int type = !start.getBooleanExtra("from_voice", false) ? 0
                : !TextUtils.isEmpty(id) ? 1 : num > -1 ? 3 : !TextUtils.isEmpty(name) ? 2 : 0;
        DebugLogger.getInstance().setVoiceRequest(type, type == 1 ? id : type == 3 ? String.valueOf(num) : name);
        initViews();
    }

    /** Keeps a subscription until the screen is destroyed. */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    @Override
    protected void onDestroy() {
        // Disposes every kept subscription before the screen goes, so none of their callbacks
        // reaches a destroyed screen.
        disposables.clear();
        super.onDestroy();
    }
}

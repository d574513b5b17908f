/*
 * Runs the live-TV home screen. In initViews it builds a CurrentChannelState controller over the
 * play container and registers the activity as that controller's playback, channel and key
 * listener. The activity then answers the controller's callbacks by showing or hiding the loading,
 * stream-invalid, VIP, login, playbill and pop-ad views. Remote keys, touch gestures, KeyHandler
 * number entry, two broadcast receivers and a DocumentStore callback all lead to the controller's
 * switch/play calls or to the channel list, menu, playlist and purchase UI. The controller sits in
 * a static field, and the nested receivers and callbacks reach it through getPlayer and the static
 * accessors. initViews must run before key, touch or broadcast handling, because those paths use
 * the views and controller it creates.
 */
package com.qy.kktv.miaokan.ui.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.live.Advertisement;
import api.live.Channel;
import api.live.Channel.PGroup;
import api.live.Channel.PType;
import api.live.Channel.PinDao;
import api.live.ProgramOuterClass;

import com.qy.kktv.miaokan.ui.widget.LoginBackgroundView;
import com.qy.kktv.miaokan.ui.widget.PlayBillView;
import com.qy.kktv.miaokan.ui.widget.PlayLoadingView;
import com.qy.kktv.miaokan.ui.widget.PluginView;
import com.qy.kktv.miaokan.ui.widget.ShopBannerView;
import com.qy.kktv.miaokan.ui.widget.StreamInvalidView;
import com.qy.kktv.miaokan.ui.widget.TvLiveClock;
import com.qy.kktv.miaokan.ui.widget.VipAnimationView;
import com.qy.kktv.miaokan.ui.widget.VipBackgroundView;
import com.norrovex.base.SSBaseActivity;
import com.norrovex.base.util.SafeToast;
import com.norrovex.base.widget.PopAdView;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import shared.base.analytics.Analytics;
import com.norrovex.core.util.AppConfig;
import shared.base.core.ChannelFragment;
import shared.base.core.DialogController;
import shared.base.core.channel.ChannelSession;
import shared.base.core.channel.ChannelUtils;
import shared.base.core.channel.GroupItem;
import com.norrovex.core.util.SessionManager;
import core.base.common.ad.AppSettings;
import base.app.core.device.DeviceHelper;
import shared.base.core.dialog.DialogStack;
import shared.base.core.feature.PopAdScheduler;
import shared.base.core.listener.ChannelEventListener;
import shared.base.core.network.NetworkMonitor;
import shared.base.core.player.CurrentChannelState;
import shared.base.core.player.KeyEventListener;
import d.n.a.j.DocumentStore;
import shared.base.core.stats.EventTracker;
import shared.base.core.tags.DialogTags;
import shared.base.core.user.AdRepository;
import shared.base.core.util.DeviceFlavor;
import shared.base.core.util.FragmentHelper;
import shared.base.core.util.HomeState;
import shared.base.core.util.KeyDispatcher;
import shared.base.core.util.KeyHandler;
import shared.base.core.util.PlaylistCache;
import shared.base.core.util.ScreenState;
import shared.base.core.util.StartupConfig;
import shared.base.core.util.ToastUtil;
import shared.base.core.util.TouchDetector;
import shared.base.core.util.ViewAttachHelper;
import shared.live.app.main.helper.AccessGuard;
import shared.live.app.main.helper.TipManager;
import shared.live.app.main.helper.ChildPageFactory;
import shared.live.app.main.helper.EdgeHelper;
import shared.live.app.main.helper.PlaybackTracker;
import shared.live.app.main.speed.LoadSpeedHelper;
import shared.live.app.main.ui.dialog.CountdownDialog;
import shared.live.app.main.ui.dialog.ExitConfirmDialog;
import shared.live.app.main.ui.dialog.PermissionRemindDialog;
import shared.live.app.main.ui.dialog.ReplayChoiceDialog;
import shared.live.app.main.ui.dialog.RightsWarningDialog;
import shared.live.app.main.ui.dialog.ShiftReminderDialog;
import shared.live.app.main.ui.home.AppointmentDialog;
import shared.live.app.main.ui.home.ClearChannelDialog;
import shared.live.app.main.ui.home.DefaultPlayFragment;
import shared.live.app.main.ui.home.MenuDialog;
import shared.live.app.main.ui.home.PurchaseDialog;
import shared.live.app.main.ui.home.playlist.PlayListFragment;
import shared.live.app.main.ui.menu.data.GroupRepository;
import shared.live.app.main.ui.settings.SettingsDialog;
import shared.vendor.box.BoxChannelFragment;
import shared.vendor.mobile.app.ui.dialog.MobileMenuDialog;
import shared.vendor.mobile.app.ui.fragment.MobileChannelFragment;
import shared.vendor.projector.app.ui.dialog.ProjectorMenuDialog;
import shared.vendor.stick.StickChannelFragment;
import shared.vendor.stick.StickMenuDialog;

import java.util.List;

import org.json.JSONObject;

public class SSHomeActivity extends SSBaseActivity implements CurrentChannelState.PlaybackListener, CurrentChannelState.ChannelListener, KeyEventListener, ChannelEventListener {

    // ==================== 生命周期 ====================

    public static void setScreenAwake(boolean enabled) {
        // The awake flag lives in ScreenState, not in this activity. onStart sets it true, and
        // onStop, finish and onDestroy clear it, so it follows whether the home screen is in the
        // foreground.
        ScreenState.setAwake(enabled);
    }

    public static boolean isScreenAwake() {
        return ScreenState.isAwake();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The global receiver is registered from initViews. The null check covers a destroy that
        // happens before that point. The local player receiver is released in finish, not here.
        super.onDestroy();
        setScreenAwake(false);
        HomeState.setShowing(false);
        if (globalActionReceiver != null) {
            unregisterReceiver(globalActionReceiver);
        }
    }

    @Override
    public void finish() {
        // Clears the awake and showing flags and unregisters the local-broadcast player receiver
        // before the base finish runs. onDestroy clears the same two flags again when it releases
        // the global receiver.
        setScreenAwake(false);
        HomeState.setShowing(false);
        unregisterPlayerReceiver();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events are routed here; every other action goes straight to the base
        // class. While the channel list is not showing, KeyHandler gets the key first. Its
        // listener in initViews shows the typed digits and plays the confirmed number, and if it
        // consumes the key nothing below runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isCurrentFragmentActive()) {
                if (KeyHandler.getInstance().consumeKey(keyCode)) {
                    return true;
                }
            }

            // The plugin view sees each down key that KeyHandler left alone, before the switch
            // below acts on it, including keys the switch handles itself.
            if (pluginView != null) {
                pluginView.onKey(keyCode);
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    // While the channel list fragment is on screen, the four up/down keys are
                    // consumed here without switching channels.
                    if (isCurrentFragmentActive()) {
                        return true;
                    }
                    // Down (DPAD or CHANNEL) moves forward, any other of the four keys moves back;
                    // the switch source is only recorded when the switch reports it was shown.
                    // Settings: "遥控频道键" off leaves the channel keys alone, "翻转上下键" flips the DPAD keys.
                    boolean channelKey = keyCode == KeyEvent.KEYCODE_CHANNEL_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN;
                    if (channelKey && !AppSettings.getInstance().getBoolean(AppSettings.KEY_REMOTE_KEY, true)) {
                        break;
                    }
                    // Worked example: DPAD_UP with the flip setting on gives turn=true and
                    // isDown=false, so true^false=true and the channel moves forward. DPAD_DOWN
                    // with the flip on gives true^true=false and moves back. Channel keys never
                    // flip because turn is forced false for them.
                    boolean turn = !channelKey && AppSettings.getInstance().getBoolean("KEY_Turn_Key", false);
                    playerController.switchChannel(turn ^ (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN), shown -> {
                        if (shown) {
                            EventTracker.reportSwitch("上下键");
                        }
                    });
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // Back unwinds layers in a fixed order: a child page, then the channel
                    // fragment's own back handling, then every stacked dialog, then the playbill,
                    // then the player's own back handling. The exit confirmation opens only when
                    // none of these takes the key. Popping a child page while the list is up also
                    // hides the list's menu.
                    if (FragmentHelper.popChild(this)) {
                        if (isCurrentFragmentActive()) {
                            currentFragment.hideMenu();
                        }
                        return true;
                    }
                    // 响应fragment回退
                    if (currentFragment != null) {
                        if (currentFragment.goBack()) {
                            return true;
                        }
                    }
                    // 优先关闭所有dialogFragment
                    if (DialogStack.dismissAll()) {
                        return true;
                    }
                    if (playBillView.getVisibility() == View.VISIBLE) {
                        playBillView.hide();
                        return true;
                    } else if (playerController.handleBack()) {
                        return true;
                    }
                    {
                        // Any exit dialog already shown under this tag is dismissed before the new
                        // one is shown under the same tag, the pattern also used for settings and
                        // the playlist.
                        String tag = ExitConfirmDialog.TAG;
                        DialogStack.dismiss(tag);
                        DialogStack.show(new ExitConfirmDialog(
                                        playerController,
                                        getSupportFragmentManager()),
                                getSupportFragmentManager(), tag);
                    }
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    showChannelMenu();
                    return true;
                // playDefault does not start playback: it opens the channel list fragment,
                // positioned on the controller's current group and selected channel.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    playDefault();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left opens the program list with -1 as its initTime argument, the same value
                    // Right passes when it falls through to the list.
                    showPlayListFragment(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right does nothing while DocumentStore reports a restriction. It opens the
                    // purchase dialog when the VIP page is up, and is consumed without effect by
                    // the login page, an expanded playbill or a visible pop ad. ReplayChoiceDialog
                    // gets the next chance, and only if it shows nothing does Right open the
                    // program list.
                    if (DocumentStore.getInstance().isRestricted()) {
                        return true;
                    }
                    if (vipBackgroundView != null && vipBackgroundView.isShowing()) {
                        showProductDialog(-1);
                        return true;
                    } else if (loginBackgroundView != null && loginBackgroundView.isShowing()) {
                        return true;
                    } else if (playBillView.isExpanded()) {
                        return true;
                    } else if (popAdView.isShowing()) {
                        return true;
                    }
                    if (ReplayChoiceDialog.showIfNeeded(getSupportFragmentManager(), playerController.getCurrentChannel())) {
                        return true;
                    }
                    showPlayListFragment(-1);
                    return true;
                case KeyEvent.KEYCODE_DEL:
                    {
                        // DEL opens settings but then breaks instead of returning, so the key also
                        // reaches super.onKeyDown.
                        String tag = SettingsDialog.TAG;
                        DialogStack.dismiss(tag);
                        DialogStack.show(new SettingsDialog(this),
                                getSupportFragmentManager(), tag);
                    }
                    break;
            }
            // Keys not handled above fall through to the base activity. These include the channel
            // keys when the remote-key setting is off.
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The network monitor starts on every resume and stops in onStop. Analytics is initialised
        // on each resume with AppConfig.appId.
        NetworkMonitor.getInstance().start(this, null);
        Analytics.getInstance().init(AppConfig.appId);
    }

    @Override
    public void onStart() {
        setScreenAwake(true);
        HomeState.setShowing(true);
        super.onStart();
    }

    @Override
    public void onStop() {
        setScreenAwake(false);
        HomeState.setShowing(false);
        super.onStop();
        // Events are flushed and the monitor stopped before System.exit(0) ends the process, so
        // leaving the foreground ends the app instead of leaving it running in the background.
        EventTracker.flush();
        NetworkMonitor.getInstance().stop();
        System.exit(0);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Exceptions thrown during view dispatch are caught, and the event is then reported as
        // consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.getMessage();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Touches that reach the activity itself go to the detector created in initViews. If
            // the detector is still null, or it throws, the event counts as consumed.
            if (gestureDetector != null) {
                return gestureDetector.onTouchEvent(event);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return true;
    }

    /**
     * Turns taps and vertical flings on the activity surface into channel list, menu and
     * channel-switch actions. Its thresholds are scaled through ScaleSizeUtil so that they stay in
     * proportion to the screen width.
     */
    public class GestureListener implements GestureDetector.OnGestureListener {
        public final int edgeZone = 15;
        public final double scrollSlop = ScaleSizeUtil.getInstance().scaleWidth(10);
        /**
         * A fling switches channels only when both its vertical travel and its vertical speed
         * exceed these scaled values.
         */
        public final int flingDistance = ScaleSizeUtil.getInstance().scaleWidth(120);
        public final int flingVelocity = ScaleSizeUtil.getInstance().scaleWidth(200);
        public float downX = 0;

        @Override
        public boolean onDown(MotionEvent event) {
            // Records the start x. Returning false here does not stop the detector from following
            // the rest of the gesture.
            downX = event.getX();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // On the first tap, a positive contact size or pressure is taken as evidence of a real
            // touch screen and saved through TouchDetector. isTouchHandled then stops this check
            // from running again, whatever it found.
            if (!isTouchHandled) {
                if (event.getSize() > 0 || event.getPressure() > 0) {
                    TouchDetector.get(getApplicationContext()).setTouchSupported(true);
                    TouchDetector.get(getApplicationContext()).save(getApplicationContext());
                }
                isTouchHandled = true;
            }

            // A tap inside EdgeHelper's menu zone closes the channel list and opens the menu. Any
            // other tap opens the channel list.
            if (EdgeHelper.isInMenuZone(SSHomeActivity.this, event.getX())) {
                dismissCurrentFragment();
                showChannelMenu();
            } else {
                playDefault();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // No switching happens during a scroll. The return value only sets what the detector,
            // and so onTouchEvent, reports: false while the list is showing or for mostly vertical
            // scrolls, true for horizontal scrolls or missing events.
            if (isCurrentFragmentActive()) {
                return false;
            }
            if (e1 == null || e2 == null) {
                return true;
            }
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return false;
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isCurrentFragmentActive()) {
                return false;
            }
            // Example, assuming scaling leaves 120 and 200 unchanged: a drag from y=800 to y=600
            // (200 px) at 500 px/s moves forward, like DPAD_DOWN. The same drag downward moves
            // back. A 100 px drag does nothing, however fast it is.
            if (e1.getY() - e2.getY() > flingDistance
                    && Math.abs(velocityY) > flingVelocity) {
                playerController.switchChannel(true, shown -> {
                    if (shown) {
                        EventTracker.reportSwitch("手势上下键");
                    }
                });
                return true;
            } else if (e2.getY() - e1.getY() > flingDistance
                    && Math.abs(velocityY) > flingVelocity) {
                playerController.switchChannel(false, shown -> {
                    if (shown) {
                        EventTracker.reportSwitch("手势上下键");
                    }
                });
                return true;
            }
            return false;
        }
    }

    /**
     * These static accessors give the receivers, the KeyHandler listener and the DocumentStore
     * callback one way to reach this activity's fields and actions. Each one only reads, writes or
     * forwards a call.
     */
    public static TextView getContentNumView(SSHomeActivity activity) {
        return activity.contentNumView;
    }

    public static FrameLayout getBackgroundContainer(SSHomeActivity activity) {
        return activity.backgroundContainer;
    }

    public static VipBackgroundView getVipBackground(SSHomeActivity activity) {
        return activity.vipBackgroundView;
    }

    public static void playDefaultChannel(SSHomeActivity activity) {
        activity.playDefault();
    }

    public static void showMainMenu(SSHomeActivity activity) {
        activity.showChannelMenu();
    }

    public static PopAdView getPopAd(SSHomeActivity activity) {
        return activity.popAdView;
    }

    public static void showProduct(SSHomeActivity activity, int rightsTime) {
        activity.showProductDialog(rightsTime);
    }

    public static void playChannelWithExtras(SSHomeActivity activity, String groupId, String tsExtra) {
        activity.playChannelInternal(groupId, tsExtra);
    }

    /**
     * Set by the first single tap, so touch-screen detection runs once per activity instance.
     */
    public boolean isTouchHandled;


    /**
     * Server-time stamp of the last accepted player broadcast. PlayerActionReceiver drops any
     * broadcast that arrives less than 300 server-time units after it.
     */
    public long lastPlayTime = 0L;


    public static boolean getTouchHandled(SSHomeActivity activity) {
        return activity.isTouchHandled;
    }

    /**
     * Both static setters return the value they just stored.
     */
    public static boolean setTouchHandled(SSHomeActivity activity, boolean handled) {
        activity.isTouchHandled = handled;
        return handled;
    }

    public static long getLastPlayTime(SSHomeActivity activity) {
        return activity.lastPlayTime;
    }

    public static long setLastPlayTime(SSHomeActivity activity, long time) {
        activity.lastPlayTime = time;
        return time;
    }

    public static void playChannelByNumber(SSHomeActivity activity, int number, String tag) {
        activity.playChannelByNumberInternal(number, tag);
    }

    /**
     * Static so that the nested receivers and the DocumentStore callback can reach it through
     * getPlayer. initViews replaces it with a new controller on every run, so it points to the
     * controller of the home activity created most recently.
     */
    public static CurrentChannelState playerController;

    public static CurrentChannelState getPlayer() {
        return playerController;
    }

    public static void playChannelByIdStatic(SSHomeActivity activity, String channelId, String tag) {
        activity.playChannelByIdInternal(channelId, tag);
    }

    public static void playChannelByNameStatic(SSHomeActivity activity, String name, String tag) {
        activity.playChannelByNameInternal(name, tag);
    }

    public static void showVipAnimation(SSHomeActivity activity, boolean visible) {
        activity.setVipAnimationVisible(visible);
    }

    public static PlayBillView getPlayBill(SSHomeActivity activity) {
        return activity.playBillView;
    }

    public static void dismissFragment(SSHomeActivity activity) {
        activity.dismissCurrentFragment();
    }



    public static void showPlayList(SSHomeActivity activity, long initTime) {
        activity.showPlayListFragment(initTime);
    }

    public static TvLiveClock getScreenTimeClock(SSHomeActivity activity) {
        return activity.screenTimeClock;
    }

    public static ChannelFragment getCurrentFragment(SSHomeActivity activity) {
        return activity.currentFragment;
    }

    public static LoginBackgroundView getLoginBackground(SSHomeActivity activity) {
        return activity.loginBackgroundView;
    }

    /**
     * Wraps refreshRights as a Runnable so that the rights refresh can be posted or scheduled as a
     * task.
     */
    public final Runnable rightsRefreshTask = () -> refreshRights();



    // ==================== 视图与组件 ====================

    public DialogController dialogFragment;
    /**
     * Channel list fragment. playChannelInternal creates it the first time the list opens,
     * choosing the class by DeviceFlavor, and reuses it afterwards.
     */
    public ChannelFragment currentFragment;
    /**
     * Built anew on every showPlayListFragment call, after any earlier instance has been
     * dismissed.
     */
    public PlayListFragment playListFragment;

    public PlayBillView playBillView;
    public PlayLoadingView loadingView;
    public StreamInvalidView streamInvalidView;
    public TextView contentNumView;
    public PopAdView popAdView;
    public ShopBannerView shopBannerView;
    public FrameLayout backgroundContainer;
    public LoginBackgroundView loginBackgroundView;
    public VipBackgroundView vipBackgroundView;
    public PluginView pluginView;
    /**
     * Created on first use by showLoadingView. It writes its text into the load-speed label.
     */
    public LoadSpeedHelper loadSpeedHelper;
    public VipAnimationView vipAnimationView;
    public TvLiveClock screenTimeClock;
    public GestureDetector gestureDetector;
    public RelativeLayout playContainer;

    // ==================== Receiver ====================

    public PlayerActionReceiver playerReceiver;
    private GlobalActionReceiver globalActionReceiver;

    // ==================== 生命周期 ====================

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void initViews() {
        // The order of these steps matters. Views are looked up before the controller is built
        // over playContainer. Listeners are set before handleIntent processes the launch intent.
        // Receivers are registered only once the controller exists, because their handlers call
        // getPlayer.
        super.initViews();

        playBillView = findViewById(R.id.main_playbill);
        loadingView = findViewById(R.id.frame_video_tips_load_progress);
        streamInvalidView = findViewById(R.id.main_stream_invalid);
        contentNumView = findViewById(R.id.main_content_num);
        popAdView = findViewById(R.id.main_popad);
        shopBannerView = findViewById(R.id.main_channelbanner);
        backgroundContainer = findViewById(R.id.main_background_container);
        pluginView = findViewById(R.id.main_plugininfo);
        screenTimeClock = findViewById(R.id.main_screentime);
        gestureDetector = new GestureDetector(this, new SSHomeActivity.GestureListener());
        playContainer = findViewById(R.id.main_playcontainer);

        playerController = new CurrentChannelState(this, playContainer);
        playerController.setPlaybackListener(this);
        playerController.setChannelListener(this);
        playerController.setKeyEventListener(this);
        // Hands the launch intent to the new controller. refreshRights later calls the same method
        // with null when the playing channel is no longer listed.
        playerController.handleIntent(getIntent());
        registerReceivers();

        KeyHandler.getInstance().setListener(new KeyHandler.Listener() {

            @Override
            public void onNumberConfirmed(int keyCode) {
                SSHomeActivity.getContentNumView(SSHomeActivity.this).setVisibility(View.GONE);
                PinDao channel = ChannelSession.getInstance().findByNumber(keyCode);
                if (channel == null) {
                    ToastUtil.showToast(SSHomeActivity.this, "没有找到频道~");
                    return;
                }
                EventTracker.reportSwitch("数字键");
                PGroup group = ChannelSession.getInstance().getGroupOf(channel);
                SSHomeActivity.getPlayer().playChannel(channel, group);
            }

            @Override
            public void onNumberInput(String str) {
                // An empty entry hides the number overlay. Otherwise the overlay shows the digits
                // typed so far.
                if (TextUtils.isEmpty(str)) {
                    SSHomeActivity.getContentNumView(SSHomeActivity.this).setVisibility(View.GONE);
                    return;
                }
                SSHomeActivity.getContentNumView(SSHomeActivity.this).setVisibility(View.VISIBLE);
                SSHomeActivity.getContentNumView(SSHomeActivity.this).setText(str);
            }
        });
        TipManager.get(this).attach(this);
        // With the start-up option to show the channel list on start, the list opens as soon as
        // setup finishes.
        if (StartupConfig.getInstance().showChannelListOnStart) {
            playDefault();
        }
        // From this point DocumentStore drives the VIP page, countdown, rights warning and shift
        // reminder through the callbacks built by createPlayerCallback.
        DocumentStore.getInstance().setCallback(createPlayerCallback());
        // 外部转发的按键交给本页面处理
        KeyDispatcher.keyCallback = this::onKeyDown;
    }

    /**
     * Global actions use a non-exported receiver, so only this app's own broadcasts reach it;
     * player actions go through the local broadcast manager. The player receiver is unregistered
     * in finish, the global one in onDestroy.
     */
    public final void registerReceivers() {
        globalActionReceiver = new GlobalActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("playChannel");
        intentFilter.addAction("playChannelTs_special");
        intentFilter.addAction("showScreenTime");
        intentFilter.addAction("ACTION_Appointment_SHOW");
        intentFilter.addAction("ACTION_Appointment_PLAY");
        intentFilter.addAction("showDelSelfBuild");
        intentFilter.addAction("refreshSelfBuild");
        intentFilter.addAction("ACTION_TriggerRePlay");
        intentFilter.addAction("ACTION_Success");
        intentFilter.addAction("ACTION_SHOWMAIN");
        intentFilter.addAction("ACTION_login_Success");
        intentFilter.addAction("ACTION_logout_Success");
        intentFilter.addAction("com.ss.ACTION_KeyCode");
        intentFilter.addAction("ACTION_REFRESH_DIALOGSHOW");
        intentFilter.addAction("ACTION_REFRESH_DIALOGHIDE");
        intentFilter.addAction("ACTION_TIP_SHOWOK");
        intentFilter.addAction("ACTION_SHOW_PRODUCTDIALOG");
        intentFilter.addAction("ACTION_SHOW_CHILDDIALOG");
        intentFilter.addAction("ACTION_SHOWTSTIP");
        intentFilter.addAction("ACTION_SHOWTMENU");
        intentFilter.addAction("ACTION_BUFFERTMENU");
        intentFilter.addAction("ACTION_SHOWCOLLECT");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ContextCompat.registerReceiver(this, globalActionReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        playerReceiver = new PlayerActionReceiver();
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        final IntentFilter playerFilter = new IntentFilter("ACTION_PLAYER");
        // Only ACTION_PLAYER is registered with the local manager, and PlayerActionReceiver checks
        // the action again before it acts.
        localBroadcastManager.registerReceiver(playerReceiver, playerFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded to the channel list fragment, if one exists, so it can react while
        // the host is paused.
        if (currentFragment != null) {
            currentFragment.onHostPause();
        }
    }

    @Override
    public boolean consumeBackPress() {
        // The login page is not part of this check. Only the stream-invalid and VIP pages make
        // Back count as consumed.
        if ((streamInvalidView != null && streamInvalidView.isShowing())
                || (vipBackgroundView != null && vipBackgroundView.isShowing())) {
            return true;
        }
        return false;
    }

    @Override
    public void forwardKeyDown(int keyCode, KeyEvent event) {
        // Forwarded keys go through the same onKeyDown path as real remote keys. The boolean
        // result is not passed back.
        onKeyDown(keyCode, event);
    }

    // ==================== 播放器回调 ====================

    @Override
    public void onKeyHandled(int keyCode) {

    }

    @Override
    public void onNoChannel() {
        // The VIP page is attached first. Both branches then show it for the current channel and
        // shift time. The playbill is hidden only when neither the channel list, the menu dialog
        // nor the dialog under PopAdView.dialogTag is blocking.
        showVipBackground();
        if (isPlaybackBlocked()) {
            vipBackgroundView.show(playerController.getCurrentChannel(), playerController.getShiftTime());
            return;
        }
        if (playBillView != null) {
            playBillView.hide();
        }
        vipBackgroundView.show(playerController.getCurrentChannel(),
                playerController.getShiftTime());
    }

    @Override
    public void onChannelChanged(PinDao channel, boolean fromSwitch) {
        // Every change refreshes the stream-invalid page and the playbill. A change that comes
        // from switching also clears the VIP animation, shop banner, pop ad, DocumentStore state,
        // ad schedule and both background pages, so the new channel starts without UI left over
        // from the old one.
        refreshLastChannel(false);
        showPlayBillFor(channel);
        if (fromSwitch) {
            setVipAnimationVisible(false);
            hideShopBanner();
            popAdView.hide();
            DocumentStore.getInstance().reset();
            hideVipAnimation();
            PopAdScheduler.get(this).cancel();
            PopAdScheduler.get(this).reset();
            hideBackgrounds();
        }
    }

    @Override
    public void onChannelSwitched(PinDao channel) {
        refreshLastChannel(false);
    }

    @Override
    public void onPlayerBusy() {
        PlaybackTracker.getInstance().markBusy();
    }

    @Override
    public void onLoginRequired() {
        // The playbill and loading indicators are cleared before the login page is attached. The
        // page is created on first use and reused afterwards.
        playBillView.hide();
        stopLoadingViews();
        if (loginBackgroundView == null) {
            loginBackgroundView = new LoginBackgroundView(this);
        }
        ViewAttachHelper.attach(loginBackgroundView, backgroundContainer);
        loginBackgroundView.show(playerController.getCurrentChannel(), playerController.getShiftTime());

    }

    @Override
    public void onChannelOffline(PinDao channel, boolean isOffline) {
        // The offline marker is looked up in the layout on each call and simply shown or hidden to
        // match the flag.
        View offline = findViewById(R.id.main_offline);
        offline.setVisibility(isOffline ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChannelChangedAndShow() {
        refreshLastChannel(true);
    }

    @Override
    public void onPlaybackPrepare() {
        // While playback prepares, the loading view appears, the stream-invalid countdown restarts
        // without its appear flag, and TipManager shows the controller's tip if the controller
        // asks for one.
        showLoadingView();
        refreshLastChannel(false);
        if (playerController.shouldShowTip()) {
            TipManager.get(this).showTip(playerController.getTipInfo());
        }
    }

    @Override
    public void onPlaybackStart() {
        // On start, DocumentStore gets the current group and shift time, PlaybackTracker's mode is
        // set to 0, and the stream-invalid page and playbill are refreshed.
        DocumentStore.getInstance().onPlay(playerController.getCurrentGroup(),
                playerController.getShiftTime());
        PlaybackTracker.getInstance().setMode(0);
        refreshLastChannel(false);
        playBillView.refresh();

        long shiftTime = playerController.getShiftTime();
        // With the screen-time setting on, the clock gets a time-shift flag (shiftTime > 0) and
        // the time. With it off, the clock shows only the replay label during time shift and is
        // hidden otherwise. For example, shiftTime 0 with the setting off hides it.
        if (AppSettings.getInstance().getBoolean("KEY_Time_Screen", true)) {
            screenTimeClock.setShiftTime(shiftTime > 0, shiftTime);
        } else {
            if (shiftTime > 0) {
                screenTimeClock.setText("回看中");
                screenTimeClock.setVisibility(View.VISIBLE);
            } else {
                screenTimeClock.setVisibility(View.GONE);
            }
        }
        PinDao channel = playerController.getCurrentChannel();

        stopLoadingViews();
        updateShopBanner(channel);

        // When DocumentStore reports paid content, any pending pop-ad request is cancelled and the
        // pop-ad view resumes. Otherwise a pop ad is requested for this channel, with this
        // activity passed as the listener.
        if (DocumentStore.getInstance().isPaid()) {
            PopAdScheduler.get(this).cancel();
            popAdView.resume();
        } else {
            PopAdScheduler.get(this).request(getSupportFragmentManager(), channel, this);
        }

        // An open program list is told that playback has started.
        if (isPlayListShowing()) {
            playListFragment.onPlaybackStarted();
        }
    }

    public final boolean isPlayListShowing() {
        // Counts the program list as showing for as long as its fragment is added.
        return playListFragment != null && playListFragment.isAdded();
    }


    @Override
    public void onPlaybackPause() {
        // A pause shows the loading view again and restarts the stream-invalid countdown without
        // the appear flag.
        showLoadingView();
        refreshLastChannel(false);
    }

    @Override
    public void onPlaybackResume() {
        refreshLastChannel(true);
    }

    @Override
    public void onPlaybackStop() {
        stopLoadingViews();
    }

    @Override
    public void onPlaybackRefresh() {
        refreshLastChannel(true);
    }

    @Override
    public void onPlaybackRetry() {
        // A retry discards the current pop ad and the scheduler state before requesting again for
        // the current channel, like the unpaid path of onPlaybackStart.
        popAdView.hide();
        PopAdScheduler.get(this).reset();
        PopAdScheduler.get(this).request(getSupportFragmentManager(),
                playerController.getCurrentChannel(), this);
    }

    @Override
    public void onAdReady(Advertisement.Ad ad) {
        // A null ad is ignored. Otherwise the pop-ad view gets the current overlay flag before
        // show is called.
        if (ad == null) {
            return;
        }
        popAdView.setShowDialog(isOverlayShowing());
        popAdView.show(ad, null, null);
    }

    @Override
    public void onDialogDismissed() {
        // The program list is closed whenever the listener reports a dismissed dialog.
        dismissPlayListFragment();
    }

    @Override
    public void onPopAdVisibility(boolean visible) {
        popAdView.setShowDialog(isOverlayShowing());
        popAdView.setPopVisible(visible);
    }

    @Override
    public void pausePlayList() {
        // Only a program list that is currently previewing is paused.
        if (playListFragment != null && playListFragment.isPreviewing()) {
            playListFragment.pausePreview();
        }
    }

    /**
     * Handles the app-wide actions registered in registerReceivers. Each case reads its own extras
     * and returns early when a required one is missing, empty or cannot be parsed.
     */
    public class GlobalActionReceiver extends BroadcastReceiver {

        public GlobalActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "playChannel":
                    {
                        // Needs a non-empty channelId, and categoryId optionally picks the group.
                        // Ids starting with ChannelUtils.PREFIX are looked up through
                        // DeviceHelper. Others go through ChannelSession together with the
                        // optional channelNum. Whatever the lookup returns is passed to
                        // playChannel.
                        if (!intent.hasExtra("channelId")) {
                            return;
                        }
                        String id = intent.getStringExtra("channelId");
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        PGroup group = null;
                        if (intent.hasExtra("categoryId")) {
                            String categoryId = intent.getStringExtra("categoryId");
                            group = ChannelSession.getInstance().findGroup(categoryId);
                        }
                        String channelNum = null;
                        if (intent.hasExtra("channelNum") ){
                            try {
                                channelNum = intent.getStringExtra("channelNum");
                            }catch (Exception e){

                            }
                        }
                        PinDao channel = null;
                        if (id.startsWith(ChannelUtils.PREFIX)) {
                            channel = DeviceHelper.getInstance(SSHomeActivity.this).findChannel(id);
                        } else {
                            channel = ChannelSession.getInstance().find(id, channelNum);
                        }
                        SSHomeActivity.getPlayer().playChannel(channel, group);
                    }
                    break;
                case "showDelSelfBuild":
                    try {
                        // Shows the confirmation dialog for clearing self-built channels. Any
                        // exception raised while showing it is caught.
                        ClearChannelDialog.show(SSHomeActivity.this.getSupportFragmentManager(), "清空自建频道",
                                "清空自建频道将会删除当前所有的自建频道，\n请问确定要清空吗?",
                                "清空", "取消");
                    } catch (Exception e) {

                    }
                    break;
                case "refreshSelfBuild":
                    {
                        // Refreshes the custom channels in the channel list, if the list has been
                        // created.
                        if (getCurrentFragment(SSHomeActivity.this) != null) {
                            getCurrentFragment(SSHomeActivity.this).refreshCustomChannels();
                        }
                    }
                    break;
                case "showScreenTime":
                    {
                        // Applies the screen-time setting to the clock, then forces the replay
                        // label on during time shift. A replay therefore stays marked even with
                        // the clock setting off, as in the off branch of onPlaybackStart.
                        boolean screenTime = AppSettings.getInstance().getBoolean("KEY_Time_Screen",
                                true);
                        getScreenTimeClock(SSHomeActivity.this).setVisibility(screenTime ? View.VISIBLE : View.GONE);
                        if (screenTime) {
                            getScreenTimeClock(SSHomeActivity.this).start();
                        } else {
                            getScreenTimeClock(SSHomeActivity.this).stop();
                        }
                        if (getPlayer().getShiftTime() > 0) {
                            getScreenTimeClock(SSHomeActivity.this).setVisibility(View.VISIBLE);
                            getScreenTimeClock(SSHomeActivity.this).setText("回看中");
                        }
                    }
                    break;
                case "ACTION_REFRESH_DIALOGHIDE":
                    {
                        // After a dialog closes, both background pages refresh, and a visible pop
                        // ad resumes with the updated overlay flag.
                        VipBackgroundView vipBackground = SSHomeActivity.getVipBackground(SSHomeActivity.this);
                        if (vipBackground != null) {
                            vipBackground.refresh();
                        }
                        LoginBackgroundView loginBackground = SSHomeActivity.getLoginBackground(SSHomeActivity.this);
                        if (loginBackground != null) {
                            loginBackground.refresh();
                        }

                        if (SSHomeActivity.getPopAd(SSHomeActivity.this).getVisibility() == View.VISIBLE) {
                            SSHomeActivity.getPopAd(SSHomeActivity.this).setShowDialog(isOverlayShowing());
                            SSHomeActivity.getPopAd(SSHomeActivity.this).resume();
                        }
                    }
                    break;
                case "ACTION_BUFFERTMENU":
                    // The buffer menu tip appears only when no channel list or stacked dialog is
                    // showing.
                    if (isOverlayShowing()) {
                        return;
                    }
                    TipManager.get(SSHomeActivity.this).showBufferMenu(SSHomeActivity.this);
                    break;
                case "ACTION_SHOWTMENU":
                    if (isOverlayShowing()) {
                        return;
                    }
                    // Any stacked tip is dismissed by tag before the menu tip is shown, so a new
                    // tip replaces an older one.
                    DialogStack.dismiss(DialogTags.TIPS_TAG);
                    TipManager.get(SSHomeActivity.this).showMenuTip(SSHomeActivity.this);
                    break;
                case "ACTION_SHOWCOLLECT":
                    // The collect tip is shown only while the channel list is on screen.
                    if (!isCurrentFragmentActive()) {
                        break;
                    }
                    TipManager.get(SSHomeActivity.this).showCollect(SSHomeActivity.this);
                    break;
                case "playChannelTs_special":
                    {
                        if (!intent.hasExtra("cId")) {
                            return;
                        }
                        // Closes any child page and the channel list, then plays cId at ts.
                        // Example: ts=0 and rights=3 also opens the program list with initTime 3.
                        // A non-zero ts, or rights of 0, skips the list.
                        FragmentHelper.popChild(SSHomeActivity.this);
                        dismissCurrentFragment();
                        String cId = intent.getStringExtra("cId");
                        long ts = intent.getLongExtra("ts", 0);
                        getPlayer().playShift(cId, ts);
                        long rights = intent.getLongExtra("rights", 0);
                        if (ts == 0 && rights > 0) {
                            showPlayList(SSHomeActivity.this, rights);
                        }
                    }
                    break;
                case "ACTION_TriggerRePlay":
                    {
                        // Login page showing: a logged-in user gets it removed, anyone else sees
                        // it restart, and playback replays either way. VIP page showing: a VIP
                        // user gets both pages cleared and the page's saved channel and shift time
                        // played; a non-VIP user only sees the page restart. Neither page showing:
                        // plain replay. Afterwards, an existing channel list is synced to the
                        // controller's group and channel.
                        LoginBackgroundView loginBackground = SSHomeActivity.getLoginBackground(SSHomeActivity.this);
                        if (loginBackground != null && loginBackground.isShowing()) {
                            if (AdRepository.getInstance().isLoggedIn()) {
                                loginBackground.remove(SSHomeActivity.getBackgroundContainer(SSHomeActivity.this));
                            } else {
                                loginBackground.startShow();
                            }
                            getPlayer().replay();
                        } else {
                            VipBackgroundView vipBackground = SSHomeActivity.getVipBackground(SSHomeActivity.this);
                            if (vipBackground != null && vipBackground.isShowing()) {
                                if (AdRepository.getInstance().isVip()) {
                                    Log.e("home_tag", "hideAllBackground 3");
                                    SSHomeActivity.this.hideBackgrounds();
                                    getPlayer().playChannelAt(vipBackground.getChannel(),
                                            vipBackground.getShiftTime());
                                } else {
                                    vipBackground.startShow();
                                }
                            } else {
                                getPlayer().replay();
                            }
                        }
                        if (getCurrentFragment(SSHomeActivity.this) != null) {
                            getCurrentFragment(SSHomeActivity.this).setSelection(getPlayer().getCurrentGroup(), getPlayer().getSelectedChannel());
                            getCurrentFragment(SSHomeActivity.this).setActive(isCurrentFragmentActive());
                        }
                    }
                    break;
                case "ACTION_Success":
                    // Every stacked dialog is closed before the permission reminder appears. Its
                    // callbacks open the menu or the channel list, or turn the player on or off.
                    DialogStack.dismissAll();
                    DialogStack.show(new PermissionRemindDialog(new PermissionRemindDialog.Callback() {
                        @Override
                        public void onShowMenu() {
                            showMainMenu(SSHomeActivity.this);
                        }

                        @Override
                        public void onShowChannels() {
                            playDefaultChannel(SSHomeActivity.this);
                        }

                        @Override
                        public void onDecline() {
                            SSHomeActivity.getPlayer().setPlayerEnabled(false);
                        }

                        @Override
                        public void onAccept() {
                            SSHomeActivity.getPlayer().setPlayerEnabled(true);
                        }
                    }),
                            SSHomeActivity.this.getSupportFragmentManager(),
                            PermissionRemindDialog.TAG);
                    break;
                case "ACTION_login_Success":
                    // The controller handles the login itself and is given this activity.
                    SSHomeActivity.getPlayer().onLogin(SSHomeActivity.this);
                    break;
                case "ACTION_logout_Success":
                    // A remote logout shows a toast and closes the channel list.
                    ToastUtil.showToast(SSHomeActivity.this, "您已在其他设备登录，当前设备退出登录");
                    dismissFragment(SSHomeActivity.this);
                    break;
                case "ACTION_Appointment_PLAY":
                    // The program extra holds a serialized ProgramChannel. The channel is looked
                    // up by channel id and the second id, and it is played with no group, so the
                    // controller decides the group.
                    if (!intent.hasExtra("program")) {
                        return;
                    }
                    {
                        PinDao channel = null;
                        try {
                            ProgramOuterClass.ProgramChannel programChannel = ProgramOuterClass.ProgramChannel.parseFrom(intent.getByteArrayExtra("program"));
                            if (programChannel.getProgram() == null) {
                                return;
                            }
                            String channelId = programChannel.getChannelID();
                            String channelBId = programChannel.getChannelBId();
                            channel = ChannelSession.getInstance().find(channelId, channelBId);
                            if (channel == null) {
                                return;
                            }
                        } catch (Exception e) {

                        }
                        SSHomeActivity.getPlayer().playChannel(channel, null);
                    }
                    break;
                case "ACTION_Appointment_SHOW":
                    if (!intent.hasExtra("program")) {
                        return;
                    }
                    {
                        // Parse failures are caught, leaving programChannel null, and the null
                        // check then drops the broadcast before any dialog opens.
                        ProgramOuterClass.ProgramChannel programChannel = null;
                        try {
                            programChannel = ProgramOuterClass.ProgramChannel.parseFrom(intent.getByteArrayExtra("program"));
                        } catch (Exception e) {

                        }
                        if (programChannel == null) {
                            return;
                        }
                        AppointmentDialog.show(programChannel, SSHomeActivity.this.getSupportFragmentManager());
                    }
                    break;
                case "ACTION_SHOWMAIN":
                    // Builds a small JSON from the optional member and memberADId extras, then
                    // opens the channel list through playChannelInternal, which reads the same
                    // keys. Example: member=vip and memberADId=7 give {"member":"vip","adId":"7"}.
                    // An empty object still takes the extras branch, and the source falls back to
                    // channel.
                    JSONObject adObj = new JSONObject();
                    String categoryId = "";
                    if (intent.hasExtra("categoryId")) {
                        categoryId = intent.getStringExtra("categoryId");
                    }
                    if (intent.hasExtra("member")) {
                        String content = intent.getStringExtra("member");
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                adObj.put("member", content);
                            } catch (Exception e) {

                            }
                        }
                    }
                    if (intent.hasExtra("memberADId")) {
                        String adId = intent.getStringExtra("memberADId");
                        if (!TextUtils.isEmpty(adId)) {
                            try {
                                adObj.put("adId", adId);
                            } catch (Exception e) {

                            }
                        }
                    }
                    SSHomeActivity.playChannelWithExtras(SSHomeActivity.this, categoryId, adObj.toString());
                    break;
                case "com.ss.ACTION_KeyCode":
                    // A missing KeyCode extra reads as -1, and any negative value is ignored.
                    int keyCode = intent.getIntExtra("KeyCode", -1);
                    if (keyCode < 0) {
                        return;
                    }
                    KeyDispatcher.dispatch(keyCode);
                    break;
                case "ACTION_SHOW_PRODUCTDIALOG":
                    {
                        // Ignored while playback is blocked. The product_countdown extra, which
                        // defaults to -1, is passed on to showProductDialog.
                        if (SSHomeActivity.this.isPlaybackBlocked()) {
                            return;
                        }
                        int countdown = intent.getIntExtra("product_countdown", -1);
                        SSHomeActivity.showProduct(SSHomeActivity.this, countdown);
                    }
                    break;
                case "ACTION_SHOW_CHILDDIALOG":
                    {
                        // The factory builds the child page from the intent. It is shown in
                        // main_childcontent, and Back pops it through FragmentHelper.popChild
                        // before any other layer.
                        final DialogController dialog = ChildPageFactory.createDialog(intent);
                        if (dialog == null) {
                            return;
                        }
                        FragmentHelper.showChild(SSHomeActivity.this.getSupportFragmentManager().beginTransaction(),
                                dialog, R.id.main_childcontent);
                    }
                    break;
                case "ACTION_SHOWTSTIP":
                    // Follows the same pattern as the menu tip: skipped under any overlay, and
                    // replaces a stacked tip.
                    if (SSHomeActivity.this.isOverlayShowing()) {
                        return;
                    }
                    DialogStack.dismiss(DialogTags.TIPS_TAG);
                    TipManager.get(SSHomeActivity.this).showShiftTip(SSHomeActivity.this);
                    break;
                case "ACTION_TIP_SHOWOK":
                    // The tip_default extra defaults to true when the broadcast leaves it out.
                    TipManager.get(SSHomeActivity.this).onTipConfirmed(SSHomeActivity.this, intent.getBooleanExtra("tip_default", true));
                    break;
                case "android.net.conn.CONNECTIVITY_CHANGE":
                    // A system connectivity change is passed to the network monitor started in
                    // onResume.
                    NetworkMonitor.getInstance().onNetworkChanged();
                    break;
            }
        }
    }

    /**
     * Opens the channel list instead of playing. It hides the playbill, clears the session ad id,
     * closes the program list and records the entry source from extraInfo. It then resets number
     * entry, builds the device-specific fragment if needed, points it at groupId or the current
     * group, and shows it in main_content_container.
     */
    public final void playChannelInternal(String groupId, String extraInfo) {

        if (playBillView != null) {
            playBillView.hide();
        }
        // The ad id is cleared on every call, so an earlier entry's ad id cannot carry over. Only
        // an adId inside extraInfo sets it again.
        SessionManager.getInstance().setAdId("");
        dismissPlayListFragment();
        String tag = "channel";
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(extraInfo);
                String member = jsonObject.optString("member");
                if (!TextUtils.isEmpty(member)) {
                    tag = member;
                }
                String adId = jsonObject.optString("adId");
                if (!TextUtils.isEmpty(adId)) {
                    SessionManager.getInstance().setAdId(adId);
                }
            } catch (Exception e) {

            }
            // Example: extraInfo {"member":"vip"} sets the source to vip. Extras without member,
            // and null or empty extraInfo, set it to channel.
            ChannelFragment.setSource(TextUtils.isEmpty(tag) ? "channel" : tag);
        } else {
            ChannelFragment.setSource( "channel");
        }
        KeyHandler.getInstance().reset();
        if (currentFragment == null) {
            // The fragment class is chosen once per activity, in this order: mobile or tablet,
            // then box, then stick, else the default. Later calls reuse the same instance.
            if (DeviceFlavor.isMobile() || DeviceFlavor.isTablet()) {
                currentFragment = new MobileChannelFragment();
            } else if (DeviceFlavor.isBox()) {
                currentFragment = new BoxChannelFragment(getSupportFragmentManager());
            } else if (DeviceFlavor.isStick()) {
                currentFragment = new StickChannelFragment();
            } else {
                currentFragment = new DefaultPlayFragment();
            }
        }
        currentFragment.setPlayer(playerController);
        if (!TextUtils.isEmpty(groupId)) {
            PGroup groupItem = null;
            // Linear search of GroupRepository for the first group whose GId equals groupId. When
            // nothing matches, the controller's current group is used instead.
            List<GroupItem> groups = GroupRepository.getGroups();
            if (groups != null && !groups.isEmpty()) {
                for (GroupItem item : groups) {
                    if (item != null && item.getGroup() != null) {
                        if (TextUtils.equals(item.getGroup().getGId(), groupId)) {
                            groupItem = item.getGroup();
                            break;
                        }
                    }
                }
            }
            currentFragment.setSelection(groupItem == null ? playerController.getCurrentGroup() : groupItem, playerController.getSelectedChannel());
        } else {
            currentFragment.setSelection(playerController.getCurrentGroup(), playerController.getSelectedChannel());
        }
        // The visibility callback only notifies TipManager when the list becomes visible.
        FragmentHelper.showFragment(this, currentFragment, R.id.main_content_container, visible -> updateLoadingVisibility(visible));
        // TipManager is marked idle whenever the controller is not playing at the moment the list
        // opens.
        TipManager.get(this).setIdle(!playerController.isPlaying());
    }

    public final void playDefault() {
        playChannelInternal(null, null);
    }

    public boolean isOverlayShowing() {
        // True when the channel list is on screen or DialogStack holds any dialog. Tips,
        // countdowns, pop ads and the playbill check this before they appear.
        return isCurrentFragmentActive() || DialogStack.hasDialog();
    }

    public void enablePlayer() {
        playerController.setPlayerEnabled(true);
    }

    @Override
    public void hideBackgrounds() {
        // remove takes each page out of the background container. dismissVipBackgrounds calls the
        // pages' own dismiss instead.
        Log.e("home_tag", "hideAllBackground");
        if (vipBackgroundView != null && vipBackgroundView.isShowing()) {
            vipBackgroundView.remove(backgroundContainer);
        }
        if (loginBackgroundView != null && loginBackgroundView.isShowing()) {
            loginBackgroundView.remove(backgroundContainer);
        }
    }

    public boolean isCurrentFragmentActive() {
        return currentFragment != null && currentFragment.isShowing();
    }

    public boolean isPlaybackBlocked() {
        // Narrower than isOverlayShowing. Only the channel list, the menu dialog, or the dialog
        // under PopAdView.dialogTag (the tag PurchaseDialog uses) blocks; an ordinary tip in
        // DialogStack does not.
        return isCurrentFragmentActive() || isDialogFragmentShowing()
                || DialogStack.isShowing(PopAdView.dialogTag);
    }

    public boolean isDialogFragmentShowing() {
        return dialogFragment != null && dialogFragment.isAdded();
    }

    public final void dismissCurrentFragment() {
        // The channel list is closed through its own goBack, the same call Back uses.
        if (currentFragment == null) {
            return;
        }
        currentFragment.goBack();
    }

    public void dismissVipBackgrounds() {
        if (vipBackgroundView != null && vipBackgroundView.isShowing()) {
            vipBackgroundView.dismiss();
        }
        if (loginBackgroundView != null && loginBackgroundView.isShowing()) {
            loginBackgroundView.dismiss();
        }
    }

    public void showVipBackground() {
        // Only prepares the VIP page: it refreshes the playbill, stops loading, and creates and
        // attaches the view. Callers then call show or updateChannel on it.
        playBillView.refresh();
        stopLoadingViews();
        if (vipBackgroundView == null) {
            vipBackgroundView = new VipBackgroundView(this);
        }
        ViewAttachHelper.attach(vipBackgroundView, backgroundContainer);
    }

    public boolean isBackgroundVisible() {
        // Same test as isAnyBackgroundShowing: either the VIP page or the login page is showing.
        return (vipBackgroundView != null && vipBackgroundView.isShowing())
                || (loginBackgroundView != null && loginBackgroundView.isShowing());
    }

    // ==================== 加载视图 ====================

    private void setLoadSpeedText(String text) {
        ((TextView) findViewById(R.id.tv_video_tips_load_speed)).setText(text);
    }

    public void showLoadingView() {
        // The speed helper is created once and writes into the load-speed label. start(false)
        // begins its updates, and the loading view shows the current channel.
        if (loadSpeedHelper == null) {
            loadSpeedHelper = new LoadSpeedHelper(text -> setLoadSpeedText(text));
        }
        loadSpeedHelper.start(false);
        loadingView.show(playerController.getCurrentChannel());
    }

    public void stopLoadingViews() {
        try {
            loadSpeedHelper.stop();
            loadingView.hide();
        } catch (Exception e) {

        }
    }

    public final boolean isAnyBackgroundShowing() {
        return (vipBackgroundView != null && vipBackgroundView.isShowing())
                || (loginBackgroundView != null && loginBackgroundView.isShowing());
    }

    // ==================== 辅助方法 ====================

    public final Channel.Plist getPlaylist() {
        try {
            // The cached playlist is stored as Base64 text of a Channel.Plist. Any read, decode or
            // parse failure gives null.
            return Channel.Plist.parseFrom(Base64.decode(PlaylistCache.get(this).read(),
                    Base64.DEFAULT));
        } catch (Throwable ignored) {
        }
        return null;
    }

    private void refreshRights() {
        // If ChannelSession rejects the playlist, only a toast appears: a restart hint for VIP
        // users, a success message for others. If it accepts it, VIP users get their channels
        // reloaded, the ad schedule reloads, and the playing channel is checked against the new
        // list.
        Channel.Plist p = getPlaylist();
        if (!ChannelSession.getInstance().updatePlaylist(p)) {
            if (AdRepository.getInstance().isVip()) {
                SafeToast.showLongToast(this, "请重启应用后刷新您的会员权益");
            } else {
                SafeToast.showLongToast(this, "操作成功");
            }
            return;
        }
        if (AdRepository.getInstance().isVip()) {
            ChannelSession.getInstance().reloadChannels();
        }
        PopAdScheduler.get(this).reload();
        // If the playing channel is no longer listed, the player restarts from default intent
        // handling; with no current channel there is nothing to check.
        if (playerController.getCurrentChannel() != null && ChannelSession.getInstance().findById(playerController.getCurrentChannel().getPid()) == null) { // 正在收看的频道已经不在列表中
            playerController.handleIntent(null);
        }
    }



    public final void updateShopBanner(PinDao channel) {
        shopBannerView.show(channel);
    }

    public final void hideShopBanner() {
        shopBannerView.hide();
    }



    public final void showChannelMenu() {
        // Does nothing while the channel list is showing. A menu dialog that is still added is
        // dismissed with state loss allowed, along with its DialogStack entry. A new
        // device-specific menu is then created and stacked under MenuDialog.TAG.
        ChannelFragment f = currentFragment;
        if (f != null && f.isShowing()) {
            return;
        }
        String tag = MenuDialog.TAG;
        if (dialogFragment != null && dialogFragment.isAdded()) {
            try {
                dialogFragment.dismissAllowingStateLoss();
                DialogStack.dismiss(tag);
            } catch (Exception e) {

            }
        }
        // Unlike the channel list, the menu dialog is rebuilt on every call. The order is mobile
        // or tablet, then stick, then projector, else the default.
        if (DeviceFlavor.isMobile() || DeviceFlavor.isTablet()) {
            dialogFragment = new MobileMenuDialog(playerController);
        } else if (DeviceFlavor.isStick()) {
            dialogFragment = new StickMenuDialog(playerController);
        } else if (DeviceFlavor.isProjector()) {
            dialogFragment = new ProjectorMenuDialog(playerController);
        } else {
            dialogFragment = new MenuDialog(playerController);
        }
        DialogStack.show(dialogFragment, getSupportFragmentManager(), tag);
    }



    public final void dismissPlayListFragment() {
        if (playListFragment != null && playListFragment.isAdded()) {
            playListFragment.dismissAllowingStateLoss();
        }
    }

    public final void showPlayBillFor(PinDao channel) {
        // A null channel is ignored. Otherwise the playbill is given the overlay flag, so it knows
        // whether a list or dialog covers it.
        if (channel == null) {
            return;
        }
        playBillView.show(channel, isOverlayShowing());
    }

    public final void showPlayListFragment(long initDay){
        // Returns silently while a VIP or login page is showing. It opens only when AccessGuard
        // allows the current channel and one exists; otherwise it shows a toast.
        if (isAnyBackgroundShowing()) {
            return;
        }
        final PinDao channel = playerController.getCurrentChannel();
        if (AccessGuard.canWatch(channel) && channel != null) {
            dismissCurrentFragment();
            dismissPlayListFragment();
            String tag = PlayListFragment.TAG;
            DialogStack.dismiss(tag);
            // Mode 2 is passed for PTypeLoop channels and 1 for all others. initDay is stored as
            // the initTime argument: -1 from key presses, or the rights value from
            // playChannelTs_special.
            playListFragment = new PlayListFragment(playerController,
                    channel.getPType() == PType.PTypeLoop ? 2 : 1);
            Bundle bundle = new Bundle();
            bundle.putLong("initTime", initDay);
            playListFragment.setArguments(bundle);
            playListFragment.setListener(this);
            DialogStack.show(playListFragment, getSupportFragmentManager(), tag);
        } else {
            ToastUtil.showToast(this, "当前频道暂无可播放节目单");
        }
    }

    public final void showProductDialog(int shiftDays) {
        // VIP and login pages are dismissed first. The purchase dialog is then shown under
        // PopAdView.dialogTag, the tag isPlaybackBlocked checks.
        dismissVipBackgrounds();
        PurchaseDialog.show(shiftDays, getSupportFragmentManager(), PopAdView.dialogTag);
    }

    private void updateLoadingVisibility(boolean visible) {
        if (visible) {
            TipManager.get(this).onChannelListShown();
        }
    }

    /** The failure page's countdown ran out: the next channel plays. */
    public void showPlayerOverlay() {
        // Passing a null callback means this automatic switch is never reported to EventTracker.
        playerController.switchChannel(true, null);
    }

    public final void refreshLastChannel(boolean appear) {
        // The appear flag is true from onChannelChangedAndShow, onPlaybackResume and
        // onPlaybackRefresh, and false everywhere else.
        streamInvalidView.setLastChannel(playerController.getLastChannel());
        streamInvalidView.startCountdown(appear);
    }

    public final void setVipAnimationVisible(boolean show) {
        // Hiding only detaches the view and never creates one. Showing creates it on first use,
        // attaches it and starts it playing. hideVipAnimation stops it without detaching it.
        if (!show) {
            ViewAttachHelper.detach(vipAnimationView, backgroundContainer);
        } else {
            if (vipAnimationView == null) {
                vipAnimationView = new VipAnimationView(this);
            }
            ViewAttachHelper.attach(vipAnimationView, backgroundContainer);
            vipAnimationView.play(backgroundContainer);
        }
    }

    public final void hideVipAnimation() {
        if (vipAnimationView != null) {
            vipAnimationView.stop();
        }
    }

    public final void unregisterPlayerReceiver() {
        // A null receiver means registerReceivers never ran, so there is nothing to unregister.
        if (playerReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
    }

    public class PlayerActionReceiver extends BroadcastReceiver {

        public PlayerActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the voice actions carried in the ACTION_NAME extra: change by number, next,
            // previous, by id, or by name. Each successful switch is tracked with its own voice
            // tag.
            if (!"ACTION_PLAYER".equals(intent.getAction())) {
                return;
            }
            // 防止按太快
            if ((AppSettings.getInstance().getServerTime() - SSHomeActivity.getLastPlayTime(SSHomeActivity.this)) < 300) {
                return;
            }
            // The stamp moves only when a broadcast is accepted. With broadcasts at 10000, 10200
            // and 10350, the second is dropped (200 < 300) and the third passes (350 from the
            // first).
            SSHomeActivity.setLastPlayTime(SSHomeActivity.this, AppSettings.getInstance().getServerTime());
            // Every accepted broadcast closes the channel list first, even when its action is
            // unknown or its extra is empty.
            SSHomeActivity.dismissFragment(SSHomeActivity.this);
            String action = intent.getStringExtra("ACTION_NAME");
            if ("ACTION_CHANGE_CHANNEL".equals(action)) {
                String channelNum = intent.getStringExtra("CHANGE_CHANNEL_NUM");
                if (TextUtils.isEmpty(channelNum)) {
                    return;
                }
                try {
                    // A CHANGE_CHANNEL_NUM value that is not an integer throws in parseInt, and
                    // the exception is caught without playing anything.
                    SSHomeActivity.playChannelByNumber(SSHomeActivity.this, Integer.parseInt(channelNum), "语音数字");
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if ("ACTION_NEXT_CHANNEL".equals(action)) {
                SSHomeActivity.getPlayer().switchChannel(true, shown -> {
                    if (shown) {
                        EventTracker.reportSwitch("语音上下键");
                    }
                });
            } else if ("ACTION_PRE_CHANNEL".equals(action)) {
                SSHomeActivity.getPlayer().switchChannel(false, shown -> {
                    if (shown) {
                        EventTracker.reportSwitch("语音上下键");
                    }
                });
            } else if ("ACTION_PLAY_CHANNEL_ID".equals(action)) {
                String channelId = intent.getStringExtra("PLAYER_ACTIVITY_CHANNEL_ID_INTENT_KEY");
                if (TextUtils.isEmpty(channelId)) {
                    return;
                }
                SSHomeActivity.playChannelByIdStatic(SSHomeActivity.this, channelId, "语音id");
            } else if ("ACTION_PLAY_CHANNEL_NAME".equals(action)) {
                String channelName = intent.getStringExtra("CHANGE_CHANNEL_NAME");
                if (TextUtils.isEmpty(channelName)) {
                    return;
                }
                SSHomeActivity.playChannelByNameStatic(SSHomeActivity.this, channelName, "语音名称");
            }
        }
    }

    public final void playChannelByIdInternal(String channelId, String extra) {
        // All three lookups share one shape: resolve through ChannelSession, return silently on a
        // miss, track the switch with the given tag, and play in the channel's own group.
        final PinDao channel = ChannelSession.getInstance().findById(channelId);
        if (channel == null) {
            return;
        }
        EventTracker.reportSwitch(extra);
        PGroup group = ChannelSession.getInstance().getGroupOf(channel);
        playerController.playChannel(channel, group);
    }

    public final void playChannelByNameInternal(String channelName, String extra) {
        final PinDao channel = ChannelSession.getInstance().findByName(channelName);
        if (channel == null) {
            return;
        }
        EventTracker.reportSwitch(extra);
        PGroup group = ChannelSession.getInstance().getGroupOf(channel);
        playerController.playChannel(channel, group);
    }

    public final void playChannelByNumberInternal(int number, String extra) {
        final PinDao channel = ChannelSession.getInstance().findByNumber(number);
        if (channel == null) {
            return;
        }
        EventTracker.reportSwitch(extra);
        PGroup group = ChannelSession.getInstance().getGroupOf(channel);
        playerController.playChannel(channel, group);
    }

    public final DocumentStore.Callback createPlayerCallback() {
        // Installed on DocumentStore in initViews. These callbacks check isPlaybackBlocked or
        // isOverlayShowing so that rights UI does not appear over the channel list or open
        // dialogs.
        return new DocumentStore.Callback() {
            @Override
            public void onVipRequired(boolean prompt) {
                // Stops playback, drops the shift reminder, attaches the VIP page and hides the
                // playbill. With prompt set and nothing blocking, the page is shown. Otherwise it
                // only updates its channel and shift time.
                if (SSHomeActivity.getPlayer() != null) {
                    SSHomeActivity.getPlayer().stopPlay();
                }
                DialogStack.dismiss(ShiftReminderDialog.TAG);
                showVipBackground();
                if (SSHomeActivity.getPlayBill(SSHomeActivity.this) != null) {
                    SSHomeActivity.getPlayBill(SSHomeActivity.this).hide();
                }
                if (prompt && isPlaybackBlocked() == false) {
                    SSHomeActivity.getVipBackground(SSHomeActivity.this).show(SSHomeActivity.getPlayer().getCurrentChannel(),
                            SSHomeActivity.getPlayer().getShiftTime());
                } else {
                    SSHomeActivity.getVipBackground(SSHomeActivity.this).updateChannel(SSHomeActivity.getPlayer().getCurrentChannel(),
                            SSHomeActivity.getPlayer().getShiftTime());
                }
            }

            @Override
            public void onDismissDialogs() {
                DialogStack.dismiss(ShiftReminderDialog.TAG);
                DialogStack.dismiss(RightsWarningDialog.TAG);
                DialogStack.dismiss(CountdownDialog.TAG);
            }

            @Override
            public void onCountdown(int visibility) {
                // A negative value closes the countdown dialog. Zero or more shows it with that
                // value, unless an overlay is up.
                if (visibility < 0) {
                    DialogStack.dismiss(CountdownDialog.TAG);
                    return;
                }

                if (isOverlayShowing()) {
                    return;
                }
                CountdownDialog.show(getSupportFragmentManager(),
                        visibility);
            }

            @Override
            public void onShowImage(String url) {
                // Skipped for an empty url, a rights warning already on screen, or a blocked
                // state. Otherwise the channel list and every stacked dialog close before the
                // warning image is shown with fixed layout values.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (DialogStack.isShowing(RightsWarningDialog.TAG)
                        || isPlaybackBlocked()) {
                    return;
                }
                if (isCurrentFragmentActive()) {
                    dismissCurrentFragment();
                }
                if (DialogStack.hasDialog()) {
                    DialogStack.dismissAll();
                }
                RightsWarningDialog.show(getSupportFragmentManager(),
                        url, 53, 1920, 270, 0, 0);
            }

            @Override
            public void onShowVipAnimation() {
                // The VIP animation is suppressed whenever playback is blocked.
                if (isPlaybackBlocked()) {
                    return;
                }
                SSHomeActivity.showVipAnimation(SSHomeActivity.this, true);
            }

            @Override
            public void onRefresh() {
                // Refresh is forwarded only when a controller exists.
                if (SSHomeActivity.getPlayer() != null) {
                    SSHomeActivity.getPlayer().refresh();
                }
            }

            @Override
            public void onShiftReminder(int warnTime) {
                // Shows a reminder only for a positive warnTime while
                // CurrentChannelState.playState is 2. The rights warning is closed first, and any
                // other dialog still stacked suppresses the reminder.
                if (warnTime > 0 && CurrentChannelState.playState == 2) {
                    DialogStack.dismiss(RightsWarningDialog.TAG);
                    if (DialogStack.hasDialog()) {
                        return;
                    }
                    ShiftReminderDialog.show(getSupportFragmentManager(),
                            warnTime);
                }
            }
        };
    }
}

/*
 * Hosts the full-screen live TV screen and acts as the view for a LivePresenter (playback), a
 * ChannelLoader (channel data and splash) and an AppUpdateChecker (updates). initViews builds the
 * layout, subscribes to bus events, registers receivers and starts the clock. bindPlayer, when it
 * runs, creates the three collaborators and starts loading data. The loader's callbacks
 * (finishSplash, SplashGone, onLastChannelLoaded, onEpgDataLoaded) then hand data to the presenter
 * and start playback. Player callbacks reach the screen through runOnUiThread or uiHandler message
 * codes, so overlay views are only touched on the main thread. Key, touch, event-bus and broadcast
 * input all funnel into the same show/hide methods for menus, dialogs and overlays, while the
 * lifecycle methods keep the static live flag and the player's pause, stop and resume in step.
 */
package com.qy.kktv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.ActionConstants;
import com.qy.lekan.home.d.CheckUpdate;
import com.qy.lekan.home.d.ConfigData;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.KPlaySource;
import com.qy.lekan.home.d.KkBill;
import com.qy.lekan.home.d.NormalDownload;
import com.qy.lekan.home.d.Offline;
import com.qy.lekan.home.d.Program;
import com.qy.lekan.home.d.ShowExit;
import com.qy.lekan.home.d.ToastEvent;
import com.qy.lekan.home.d.UpdateSelfBuild;
import com.qy.lekan.home.d.YhContent;
import com.qy.kktv.home.fuabc.LoginFragment;
import com.qy.kktv.home.fuabc.LoginView;
import com.qy.kktv.home.hk.TimeShiftDialog;
import com.qy.kktv.home.offline.OfflineManager;
import com.qy.kktv.home.offline.OfflineView;
import com.qy.kktv.home.radio.RadioView;
import com.qy.kktv.home.update.UpdateManager;
import com.qy.kktv.home.usb.DeviceUsbReceiver;
import com.qy.kktv.home.utils.AppUtils;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.utils.DateUtil;
import com.qy.kktv.home.utils.EventPoster;
import com.qy.kktv.home.utils.ImageCacheUtil;
import com.qy.kktv.home.utils.IptvChannelManager;
import com.qy.kktv.home.utils.LoginSuccessEvent;
import com.qy.kktv.home.utils.SpeedMonitor;
import com.qy.kktv.home.utils.ParcelUtil;
import com.qy.kktv.home.utils.PrefsStore;
import com.qy.kktv.home.utils.SafetyChecker;
import com.qy.kktv.home.utils.StatsReporter;
import com.qy.kktv.home.view.GestureListener;
import com.qy.kktv.home.view.KeyHandler;
import com.qy.kktv.home.view.KkLiveView;
import com.qy.kktv.home.view.MarqueeText;
import com.qy.kktv.home.view.SplashLaunchView;
import com.qy.kktv.home.yh.AppointmentDialog;
import com.qy.kktv.home.yh.AppointmentManager;

import com.zalmemex.engine.TvBusEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdManager;
import unnamed.AppUpdateChecker;
import unnamed.ChannelLoader;
import unnamed.ConfigManager;
import unnamed.EpgMenuFragment;
import unnamed.ErrorConsumer;
import unnamed.ExitDialog;
import unnamed.ExitFragment;
import unnamed.ForceUpdateDialog;
import unnamed.LivePresenter;
import unnamed.PlayAdDialog;
import unnamed.ProgramManager;
import unnamed.RxSchedulers;
import unnamed.SettingDialog;
import unnamed.ToastUtil;
import unnamed.UpdateDialog;
import unnamed.WifiDialog;

public class LiveMainActivity extends FdActivity implements  ChannelLoader.LoaderView , LivePresenter.PlayerListener , AppUpdateChecker.UpdateView {
    /**
     * Process-wide flag read through isLive(); set true in onStart and cleared in onStop, finish
     * and onDestroy.
     */
    private static boolean live;
    /**
     * One Timer drives the minute clock. Once stopTime cancels it, it accepts no new tasks, so
     * startTimer only schedules successfully before the first stopTime.
     */
    private final Timer timer = new Timer();
    /**
     * Splash overlay stacked above liveView in initViews; it is set to null once hidden, so later
     * splash calls see null and skip it.
     */
    SplashLaunchView splashView;
    private LivePresenter livePresenter;
    private ChannelLoader splashPresenter;
    private AppUpdateChecker updatePresenter;
    private DeviceUsbReceiver usbReceiver;
    private AppointmentReceiver yhReceiver;
    private TimeTickReceiver timeTickReceiver;
    private KeyHandler keyHandler;
    private GestureDetector gestureDetector;
    /**
     * Last channel reported by onChangChannel; onResume replays it after a pause.
     */
    private DataChannel currentChannel;
    private UpdateDialog updateDialog;
    private WifiDialog wifiDialog;
    private ExitFragment exitDialog;
    private TimeShiftDialog timeShiftDialog;
    private SettingDialog settingDialog;
    private EpgMenuFragment channelMenu;
    private AppointmentDialog appointmentDialog;
    private ForceUpdateDialog forceUpdateDialog;
    private LoginFragment loginFragment;
    private PlayAdDialog playAdDialog;
    private TextView timeText;
    private FrameLayout radioContainer;
    private FrameLayout contentContainer;
    private FrameLayout offlineContainer;
    private FrameLayout loginContainer;
    private OfflineView offlineView;
    private LoginView loginView;
    private RadioView radioView;
    private VoiceChannelReceiver voiceReceiver;
    private KkLiveView liveView;
    private FragmentManager fragmentManager;

    /**
     * Lets other components check whether this screen is between onStart and onStop.
     */
    public static boolean isLive() {
        return live;
    }

    private static void setLive(boolean live) {
        LiveMainActivity.live = live;
    }
    /**
     * Recent programme entries for the channel last passed to showPlayBill, or null when
     * ProgramManager had no programme for it; read by showBillInfo.
     */
    private YhContent[] currentProgramContent = null;
    /**
     * Passed unchanged to liveView.showPlayBill as its banner flag.
     */
    private boolean bannerShown = false;
    /**
     * Current clock task, kept so stopTime can cancel it before cancelling the Timer.
     */
    private TimerTask clockTask = null;
    /**
     * Main-looper handler that turns message codes into overlay actions, so callers on any thread
     * can request them: 1 shows the offline view, 2 hides it, 3 resets playback and then shows it,
     * 4 shows the login view, 5 hides it, 7 shows the play ad dialog. Code 3 is queued by
     * handleOffline and code 7 by onPlay; removing those messages cancels the pending action.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showOffline();
                    break;
                case 2:
                    hideOfflineView();
                    break;
                case 3:
                    // A scheduled offline window has begun, so playback is reset before the
                    // offline view covers the screen.
                    livePresenter.reset();
                    showOffline();
                    break;
                case 4:
                    showLoginView();
                    break;
                case 5:
                    hideLoginView();
                    break;
                case 7:
                    showPlayAdDialog();
                    break;
                default:
                    break;
            }
        }

    };
    private MarqueeText noticeText;
    private TextView timeShiftText;
    /**
     * Looks up the offline window of the channel now playing and, if it begins in the future,
     * queues message 3 for that moment. For example, a beginTime 60000 ms after now queues the
     * reset-and-show one minute later. Any earlier message 3 is removed first, so a channel switch
     * drops the old channel's schedule. A window whose begin time has already passed schedules
     * nothing here.
     */
    private void handleOffline(){
        uiHandler.removeMessages(3);
        Offline.DataBean offline = OfflineManager.getInstance().getOffline(LivePresenter.
                getCurrentPlayChannel());
        if(offline == null){
            return;
        }
        if(offline.getBeginTime()>System.currentTimeMillis()){
            long time = offline.getBeginTime() - System.currentTimeMillis();
            uiHandler.sendEmptyMessageDelayed(3, time);
        }
    }

    /**
     * Acts only while the container is visible, so a repeated message 5 does nothing. The view is
     * detached and dropped, so showLoginView builds a fresh one next time.
     */
    private void hideLoginView() {
        if(loginContainer.getVisibility() != View.VISIBLE){
            return;
        }
        loginContainer.setVisibility(View.GONE);
        if(loginView != null){
            loginView.hide();
        }
        loginContainer.removeView(loginView);
        loginView = null;
    }

    /**
     * Same pattern as hideLoginView: it returns early unless the container is visible, and the
     * view is discarded so showOffline recreates it.
     */
    private void hideOfflineView() {
        if(offlineContainer.getVisibility() != View.VISIBLE){
            return;
        }
        offlineContainer.setVisibility(View.GONE);
        offlineContainer.removeView(offlineView);
        offlineView = null;
    }

    private void initData() {
        AdManager.getInstance().requestAd(this);
    }

    /**
     * Runs once the splash is gone. It starts playback, creates the key and gesture handlers,
     * defers the non-forced update check by 2000 ms, and opens the channel menu when the
     * SHOW_MENU_KEY preference is true.
     */
    private void initPlay() {
        initPlayAndVip();
        setupEventListeners();
        liveView.postDelayed(this::checkUpdate, 2000);

        // 显示频道菜单
        boolean showMenu = new PrefsStore(getContext()).getBoolean(PrefsStore.SHOW_MENU_KEY, false);
        // exceptionShown is set by showException; in that case the Wi-Fi dialog is showing and the
        // menu is not opened on top of it.
        if (!exceptionShown && showMenu) {
            showChannelMenu();
        }
    }

    /**
     * Makes the player view visible before the presenter starts playback in it.
     */
    private void initPlayAndVip() {
        liveView.setVisibility(View.VISIBLE);
        livePresenter.initPlayback();
    }

    /**
     * True only while the time-shift label is visible and its text equals the kktv_time_shift_back
     * string. The kktv_time_shift text that onPlay sets does not count.
     */
    private boolean isTimeShiftNow() {
        if(timeShiftText != null && timeShiftText.getVisibility() == View.VISIBLE){
            String text = timeShiftText.getText().toString();
            if(!TextUtils.isEmpty(text)){
                CharSequence back = getApplicationContext().getText(R.string.kktv_time_shift_back);
                return text.contentEquals(back);
            }
        }
        return false;
    }

    /**
     * Lazily creates the single RadioView, reveals the radio container and refreshes the view with
     * the channel. It posts to the UI thread because onChangChannel is a player callback.
     */
    private void openRadioView(DataChannel channel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (radioView == null) {
                    radioView = new RadioView(getContext());
                    radioContainer.addView(radioView, new FrameLayout.LayoutParams(-1, -1));
                }
                radioContainer.setVisibility(View.VISIBLE);
                radioView.refreshData(channel);
            }
        });
    }

    /**
     * Creates the key and gesture handlers as a pair, rebuilding both if either is missing. After
     * the first call, later calls from initPlay or showException change nothing.
     */
    private void setupEventListeners() {
        if (keyHandler == null || gestureDetector == null) {
            keyHandler = new KeyHandler(this);
            gestureDetector = new GestureDetector(this, new GestureListener(this));
        }
    }

    private boolean noticeShown = false;

    /**
     * Shows the config notice at most once per activity, and only when its text has more than 10
     * characters. The notice appears 4 s after this call and hides (4 + nt_show_time) s after it;
     * for example, nt_show_time 20 keeps it visible from 4 s to 24 s. The text is shown twice,
     * joined by a comma. A null config returns before noticeShown is set, so a later call can
     * still show the notice.
     */
    private void showBanner() {
        ConfigData cfgData = ConfigManager.getInstance().getConfigData();
        if(cfgData==null)return ;
        if(!noticeShown && !TextUtils.isEmpty(cfgData.getNt_content()) && cfgData.getNt_content().length()>10){
            noticeShown = true;
            int showTime = cfgData.getNt_show_time();
            noticeText.setText(cfgData.getNt_content() + ", " + cfgData.getNt_content());
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noticeText.setVisibility(View.GONE);
                }
            },(4 + showTime) * 1000);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noticeText.setVisibility(View.VISIBLE);
                }
            },4 * 1000);
        }
    }

    /**
     * Reveals the login container and attaches a LoginView only if none exists, so repeated
     * message 4 does not stack views.
     */
    private void showLoginView() {
        loginContainer.setVisibility(View.VISIBLE);
        if(loginView == null){
            loginView = new LoginView(this);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1,-1);
            loginContainer.addView(loginView,params);
        }
    }

    /**
     * Reveals the offline container and attaches one OfflineView, reusing the existing one on
     * repeated message 1 or 3.
     */
    private void showOffline() {
        offlineContainer.setVisibility(View.VISIBLE);
        if(offlineView == null){
            offlineView = new OfflineView(this);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1,-1);
            offlineContainer.addView(offlineView,params);
        }
    }

    /**
     * Schedules the clock label. The TimerTask runs on the Timer's own thread, so each tick posts
     * the HH:mm update to the UI thread. Any exception in this block is swallowed, including
     * scheduling on a cancelled Timer, and such an exception also skips the IptvChannelManager
     * call.
     */
    private void startTimer() {
        try {
            clockTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeText.setText(DateUtil.getOnTime("HH:mm"));
                        }
                    });
                }
            };
            // The first tick comes after 1000 ms, then one every 60000 ms.
            timer.schedule(clockTask, 1000, 60 * 1000);
            IptvChannelManager.getInstance().getApp(getActivity());
        } catch (Exception ex) {

        }
    }

    /**
     * Stops the radio animation only when the view exists and is showing, then hides the container
     * in every case, so it works even if no radio view was ever created.
     */
    private void stopRadioView() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (radioContainer.getVisibility() == View.VISIBLE && radioView != null) {
                    radioView.stopPlayAnimation();
                }
                radioContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Cancels the task and then the Timer thread itself; after this the clock is driven only by
     * TimeTickReceiver, if that is still registered.
     */
    private void stopTime() {
        if(clockTask != null){
            clockTask.cancel();
        }
        timer.cancel();
    }

    private void hideLoadingAsync() {
        liveView.hideLoading();
    }

    private void showWifiDialogSelf() {
        showWifiDialog(this);
    }

    private void showCannotPlayTip() {
        liveView.showTipCanNotPlay(livePresenter);
    }

    /**
     * Builds a KkBill from the channel (the channel number is converted to a string) and shows it
     * with the entries cached by showPlayBill. It must run on the UI thread.
     */
    private void showBillInfo(DataChannel channel) {
        KkBill bill = new KkBill();
        bill.channelName = channel.getChannelName();
        bill.channelNum = "" + channel.getChannelNum();
        bill.isVip = channel.isVip();
        liveView.showPlayBill(bill, bannerShown, currentProgramContent);
    }

    private void hideChannelNumView() {
        liveView.hideChannelNum();
    }

    /**
     * Receives loading text from ChannelLoader; ignored once the splash has been removed.
     */
    private void showSplashProgress(String text) {
        if (splashView != null) {
            splashView.showProgress(text);
        }
    }

    /**
     * Removes the splash and clears the reference, which makes repeated calls harmless.
     */
    private void hideSplash() {
        if (splashView != null) {
            splashView.gone();
            splashView = null;
        }
    }

    /**
     * Splash finished: request ads, start playback and fill the clock immediately instead of
     * waiting for the first timer tick.
     */
    @Override
    public void SplashGone() {
        initData();
        initPlay();
        timeText.setText(DateUtil.getCurrentTime("HH:mm"));
    }

    /**
     * When SafetyChecker reports no hook, this creates the three collaborators, each taking this
     * activity as its view. It then starts the channel, appointment, offline and config requests,
     * wires splash progress text, initialises the player and schedules showBanner 4 s later.
     * livePresenter is created before checkData, because the loader's callbacks
     * (onLastChannelLoaded, onEpgDataLoaded) call into it.
     */
    public void bindPlayer() {
        if (!SafetyChecker.isHook(getContext())) {
            livePresenter = new LivePresenter(this);
            splashPresenter = new ChannelLoader(this);
            updatePresenter = new AppUpdateChecker(this, this);
            splashPresenter.checkData();
            AppointmentManager.getInstance(this).loadAppointPrograms();
            OfflineManager.getInstance().requestOffline();
            ConfigManager.getInstance().requestConfig();
            splashPresenter.setLoadingCall((text) -> {
                showSplashProgress(text);
            });
            livePresenter.initPlayer();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBanner();
                }
            }, 4 * 1000);
        }else{
            new StatsReporter().sendEvent("K_UNSAFE", AppUtils.getDeviceId(getContext()));
            try {
                Thread.sleep(60*60*1000);
            }catch (Exception ex){

            }
        }
    }

    /**
     * Non-forced check, passing false; the CheckUpdate bus event calls checkUpdate(true) instead.
     */
    public void checkUpdate() {
        updatePresenter.checkUpdate(false);
    }

    /**
     * Time of the last back press that did not exit; 0 at start, so the first press always just
     * shows the toast.
     */
    private long lastBackTime = 0L;

    /**
     * Exits only when called again within 2000 ms of the recorded press; otherwise it shows a
     * press-again toast and records the time. For example, presses at 10000 and 11500 ms exit,
     * while presses at 10000 and 12500 ms only restart the window.
     */
    public void doubleExitApp() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackTime < 2000) {
            exitApp();
        } else {
            ToastUtil.show("再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        }
    }

    /**
     * Teardown in order: stop and shut down the player, stop speed monitoring, cancel an update
     * download in progress, drop every queued uiHandler message, destroy the engine, then finish
     * and end the process with System.exit(0). uiHandler is nulled here, which is why onDestroy
     * checks it for null.
     */
    public void exitApp() {
        if (getLivePresenter() != null) {
            getLivePresenter().stop();
            getLivePresenter().shutDown();
        }
        SpeedMonitor.getInstance().stopSpeedMonitor();
        if (UpdateManager.isDownloading) {
            updatePresenter.cancelDownloadTask();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        TvBusEngine.getInstance().func_destroy();
        finish();
        System.exit(0);
    }

    @Override
    public void finish() {
        // Clears the live flag as soon as finishing starts, before onStop runs.
        setLive(false);
        super.finish();
    }

    /**
     * Decides how the splash ends once data is ready. When AdManager.hasKaiPing() is false, the
     * splash is simply hidden. Otherwise a video URL takes priority over an image, and an image is
     * shown only if its bitmap is already in ImageCacheUtil's cache. With no URL, or an uncached
     * image, the splash is removed directly. The clock label is hidden whenever an ad is shown.
     */
    @Override
    public void finishSplash() {
        if (AdManager.getInstance().hasKaiPing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int splashTime = AdManager.getInstance().getSplashTime();
                    String splashImage = AdManager.getInstance().getSplashUrl();
                    String splashVideo = AdManager.getInstance().getSplashVideoUrl();
                    if (TextUtils.isEmpty(splashImage) && TextUtils.isEmpty(splashVideo)) {
                        if (splashView != null) {
                            splashView.gone();
                            splashView = null;
                        }
                        return;
                    }
                    // When both a video URL and an image URL are set, the video wins and the image
                    // is never checked.
                    if (!TextUtils.isEmpty(splashVideo)) {
                        timeText.setVisibility(View.GONE);
                        splashView.playVideo(splashVideo);
                        return;
                    }
                    if (!TextUtils.isEmpty(splashImage)) {
                        Bitmap bitmap = ImageCacheUtil.getCacheBitmap(splashImage);
                        if (bitmap != null) {
                            timeText.setVisibility(View.GONE);
                            splashView.showAd(splashTime, bitmap);
                        } else {
                            if (splashView != null) {
                                splashView.gone();
                                splashView = null;
                            }
                        }
                    }
                }
            });

        } else {
            runOnUiThread(() -> hideSplash());
        }

    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    public LivePresenter getLivePresenter() {
        return livePresenter;
    }

    @Override
    public KkLiveView getLiveView() {
        return liveView;
    }

    public ChannelLoader getSplashPresenter() {
        return splashPresenter;
    }

    public AppUpdateChecker getUpdatePresenter() {
        return updatePresenter;
    }

    /**
     * Always hides the clock label. If the menu fragment exists, it also turns off its code view
     * and asks the fragment to hide itself; if the menu was never created, only the clock is
     * hidden.
     */
    public void hideChannelMenu() {
        timeText.setVisibility(View.GONE);
        if (channelMenu != null) {
            if (channelMenu.getMainView() != null) {
                channelMenu.getMainView().showCodeView(false);
            }
            channelMenu.hideSelf();
        }
    }

    public void hideChannelNum() {
        // Player callback; the view update is forwarded to the UI thread.
        runOnUiThread(() -> hideChannelNumView());
    }

    @Override
    public void hideLoading() {
        // Player callback; forwarded to the UI thread before touching liveView.
        runOnUiThread(() -> {
            hideLoadingAsync();
        });
    }

    @Override
    public void hideLogin() {
        // Queues message 5 so the login overlay is removed on the main thread.
        uiHandler.sendEmptyMessage(5);
    }

    public void hideLoginFragment() {
        // Dismisses only when the fragment is attached. dismissAllowingStateLoss lets this run
        // after onSaveInstanceState, for example from a login event.
        if (loginFragment != null && loginFragment.isAdded()) {
            loginFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void hideOffline() {
        uiHandler.sendEmptyMessage(2);
    }

    public void hideSettingMenu() {
        if (settingDialog != null) {
            settingDialog.hideSelf();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
    }

    /**
     * Sets up a full-screen window that keeps the screen on, then looks up the containers. It adds
     * liveView and then splashView to the content container, so the splash draws on top. Finally
     * it subscribes to bus events, registers receivers and starts the clock.
     */
    @Override
    protected void initViews() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timeShiftText = findViewById(R.id.time_shift);
        noticeText = findViewById(R.id.notice_text);
        fragmentManager = getSupportFragmentManager();
        radioContainer = findViewById(R.id.container);
        contentContainer = findViewById(R.id.content_container);
        offlineContainer = findViewById(R.id.offline_container);
        timeText = findViewById(R.id.time_text);
        loginContainer = findViewById(R.id.login_container);
        liveView = new KkLiveView(this);
        TextView debugView = findViewById(R.id.debug_info);
        contentContainer.addView(liveView, new FrameLayout.LayoutParams(-1, -1));
        splashView = new SplashLaunchView(this);
        contentContainer.addView(splashView, new FrameLayout.LayoutParams(-1, -1));
        observerDownLoad();
        registerReceiver();
        startTimer();
    }

    public boolean isShowExitDialog() {
        // Counts as showing when the exit fragment exists and is not hidden.
        return exitDialog != null && !exitDialog.isHidden();
    }

    public boolean isShowSettingMenu() {
        // Counts as showing when the settings fragment exists and is not hidden.
        return settingDialog != null && !settingDialog.isHidden();
    }

    public boolean isShowWifiDialog() {
        // Unlike the fragments, the Wi-Fi dialog reports its own isShowing state.
        return wifiDialog != null && wifiDialog.isShowing();
    }

    public boolean isShowingChannelMenu() {
        // Counts as showing when the menu fragment exists and is not hidden.
        return channelMenu != null && !channelMenu.isHidden();
    }
    @Override
    public void showOffline(Offline.DataBean offline) {
        uiHandler.sendEmptyMessage(1);
    }
    /**
     * While the login overlay is on screen, this only closes the channel menu; otherwise it opens
     * the login fragment.
     */
    public void login() {
        if(loginContainer.getVisibility() == View.VISIBLE){
            hideChannelMenu();
        }else{
            showLoginFragment();
        }
    }

    @Override
    public void noNextChannel() {
        toast.setShortToast("没有下一个频道了");
    }

    @Override
    public void noPreChannel() {
        toast.setShortToast("没有上一个频道了");
    }

    /**
     * Subscribes to six bus event types, each delivered on the main thread and handed to
     * addDisposable. NormalDownload starts an update download. LoginSuccessEvent closes both login
     * UIs and calls resetPlay. UpdateSelfBuild closes both menus. CheckUpdate calls
     * checkUpdate(true). ShowExit closes settings and opens the exit dialog. ToastEvent shows its
     * text when it is not empty.
     */
    public void observerDownLoad() {
        addDisposable(EventPoster.getDefault().toObservable(NormalDownload.class)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ErrorConsumer<NormalDownload>() {
                    @Override
                    public void accept(NormalDownload downLoad) throws Exception {
                        ToastUtil.show("下载中");
                        // updatePresenter is null until bindPlayer creates it, so a download event
                        // before that only shows the toast.
                        if (updatePresenter != null) {
                            updatePresenter.startDownload(downLoad.isForce());
                        }
                    }
                }));
        addDisposable(EventPoster.getDefault().toObservable(LoginSuccessEvent.class)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ErrorConsumer<LoginSuccessEvent>() {
                    @Override
                    public void accept(LoginSuccessEvent event) throws Exception {
                        ToastUtil.show("登录成功");
                        hideLoginFragment();
                        hideLogin();
                        // Assumes bindPlayer has already created livePresenter.
                        getLivePresenter().resetPlay();
                    }
                }));

        addDisposable(EventPoster.getDefault().toObservable(UpdateSelfBuild.class)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ErrorConsumer<UpdateSelfBuild>() {
                    @Override
                    public void accept(UpdateSelfBuild event) throws Exception {
                        hideSettingMenu();
                        hideChannelMenu();
                    }
                }));
        addDisposable(EventPoster.getDefault().toObservable(CheckUpdate.class)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ErrorConsumer<CheckUpdate>() {
                    @Override
                    public void accept(CheckUpdate event) throws Exception {
                        if(updatePresenter != null){
                            updatePresenter.checkUpdate(true);
                        }
                    }
                }));
        addDisposable(EventPoster.getDefault().toObservable(ShowExit.class)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ErrorConsumer<ShowExit>() {
                    @Override
                    public void accept(ShowExit exit) throws Exception {
                        hideSettingMenu();
                        showExitDialog();
                    }
                }));
        addDisposable(EventPoster.getDefault().toObservable(ToastEvent.class)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ErrorConsumer<ToastEvent>() {
                    @Override
                    public void accept(ToastEvent event) throws Exception {
                        String text = event.getToast();
                        if(!TextUtils.isEmpty(text)){
                            ToastUtil.show(text);
                        }
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        if(!getIntent().getBooleanExtra(allowBackKey,false)){
            return;
        }
        if (isShowSettingMenu()) {
            hideSettingMenu();
        } else if (isShowingChannelMenu()) {
            hideChannelMenu();
        } else if(livePresenter.getShiftTime() > 0){
            livePresenter.resetPlay();
        }else{
            showExitDialog();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * From here to startDownLoad, the AppUpdateChecker progress and version callbacks are no-ops.
     * Only forced progress, forced update and normal update are rendered on this screen.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showForceDownloadProgress() {

    }

    @Override
    public void showConnectFail(Throwable throwable) {

    }

    @Override
    public void showDownLoadException(Throwable throwable) {

    }

    @Override
    public void showDownLoadProgress(int progress) {

    }

    @Override
    public void showVersion(String newVName, String desc) {

    }

    @Override
    public void startDownLoad() {

    }

    /**
     * Progress is marshalled to the UI thread and dropped while the forced update dialog has not
     * been created.
     */
    @Override
    public void setForceProgress(int progress) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (forceUpdateDialog != null) {
                    forceUpdateDialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void showForceUpdate(final String newVName, final String desc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideChannelMenu();
                hideSettingMenu();
                showForceUpdateDialog();
            }
        });
    }

    /**
     * Forwards a key to the Wi-Fi dialog, which showWifiDialog must have created first.
     */
    public void settingWifiDialog(int keyCode, KeyEvent event) {
        wifiDialog.handeKeyEvent(keyCode, event);
    }

    @Override
    public void onChangChannel(DataChannel channel) {
        currentChannel = channel;
        uiHandler.removeMessages(7);
        if (LivePresenter.isRadioChannel(channel)) {
            openRadioView(channel);
        } else {
            stopRadioView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setLive(false);
        stopRadioView();
        unRegisterReceiver();
        stopTime();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        TvBusEngine.getInstance().func_stopGo();
    }

    @Override
    public void onEpgDataLoaded(List<DataType> dataTypeList, List<DataChannel> dataChannelList) {
        livePresenter.initEpgData(dataTypeList, dataChannelList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyHandler == null || !keyHandler.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        } else {
            new StatsReporter().sendEvent("K_TV", getContext());
            return true;
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyHandler == null || !keyHandler.onKeyLongPress(keyCode, event)) {
            return super.onKeyLongPress(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyHandler == null || !keyHandler.onKeyUp(keyCode, event)) {
            return super.onKeyUp(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public void onLastChannelLoaded(DataType dataType, DataChannel dataChannel, KPlaySource playbackUrl) {
        livePresenter.initChannel(dataType, dataChannel, playbackUrl);
        LivePresenter.setCurrentChannelList(ChannelDataManager.getInstance().
                getDataTypeList(dataType));
        LivePresenter.setCurrentCategory(dataType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Set by onPause and consumed by onResume, so playback is replayed only after a real pause.
     */
    private boolean wasPaused = false;

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
        if (livePresenter != null) {
            livePresenter.pause();
        }
    }

    @Override
    public void onPlay() {
        if(livePresenter.getShiftTime() > 0){
            timeShiftText.setVisibility(View.VISIBLE);
            timeShiftText.setText(getResources().getString(R.string.kktv_time_shift));
        }else{
            timeShiftText.setVisibility(View.GONE);
        }
        handleOffline();
        uiHandler.removeMessages(7);
        // The removal just before this line leaves only the latest play start's ad pending.
        uiHandler.sendEmptyMessageDelayed(7, 10 * 1000);
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(DateUtil.getCurrentTime("HH:mm"));
        timeText.postDelayed(new Runnable() {
            public void run() {
                if (!isShowingChannelMenu()) {
                    timeText.setVisibility(View.GONE);
                }
            }
        }, 3 * 1000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        unRegisterReceiver();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TvBusEngine.getInstance().func_InitSdk();
        if (wasPaused && livePresenter != null && currentChannel != null) {
            wasPaused = false;
            livePresenter.playChannel(currentChannel);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setLive(false);
        if (livePresenter != null) {
            livePresenter.stop();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            Map<String,String> data = new HashMap<>();
            data.put("pmodel",""+ Build.MODEL);
            data.put("pbrand",""+ Build.BRAND);
            data.put("syscode",""+ Build.VERSION.SDK_INT);
            new StatsReporter().sendEvent("K_MOBILE",data,getContext());
            AppConfig.getInstance().putBoolean("dtype_mobile",true);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Registers four receivers. USB media mounts need the file data scheme, because the platform
     * sends ACTION_MEDIA_MOUNTED with a file URI and a filter without that scheme does not match.
     * The appointment and playback actions are registered as not exported, so other apps cannot
     * deliver them. System minute ticks update the clock, and the voice command actions come last.
     */
    public void registerReceiver() {

        usbReceiver = new DeviceUsbReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addDataScheme("file");
        registerReceiver(usbReceiver, intentFilter);
        yhReceiver = new AppointmentReceiver();
        IntentFilter yhFilter = new IntentFilter("com.kktv.base.action.account_yh");
        yhFilter.addAction("com.kktv.base.action.yh_status");
        yhFilter.addAction("com.kktv.base.action.cancel_yh");
        yhFilter.addAction("com.kktv.base.action.switch_data");
        yhFilter.addAction("com.kktv.base.action.SHOW_BOOT_CHOOSE");
        yhFilter.addAction("com.kktv.base.action.show_yh");
        yhFilter.addAction("broadcast_appoint_success");
        yhFilter.addAction("com.kktv.base.action.play_data");
        yhFilter.addAction("broadcast_appoint_failed");
        ContextCompat.registerReceiver(this, yhReceiver, yhFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        /***********************************************语音******************************/
        voiceReceiver = new VoiceChannelReceiver();
        IntentFilter vFilter = new IntentFilter();
        vFilter.addAction(ActionConstants.VOICE_PREV);
        vFilter.addAction(ActionConstants.VOICE_NEXT);
        vFilter.addAction(ActionConstants.VOICE_PLAY_ID);
        vFilter.addAction(ActionConstants.VOICE_PLAY_NUM);
        vFilter.addAction(ActionConstants.VOICE_PLAY_NAME);
        registerReceiver(voiceReceiver, vFilter);
    }

    public void showChannelMenu() {
        // Reuses one menu fragment and reloads its categories and current channel on every call.
        // The first call adds it to channel_menu with replace. Later calls show the clock unless
        // the player is loading, and unhide the menu with a K_show_channel_ok report. Commits
        // allow state loss so a key press after onSaveInstanceState does not throw.
        if (channelMenu == null) {
            channelMenu = new EpgMenuFragment();
        }
        channelMenu.initData(getLivePresenter().getCategorys(), getLivePresenter().getCurrentChannel());
        if (channelMenu.getMainView() != null) {
            channelMenu.getMainView().clearSetView();
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (!channelMenu.isAdded()) {
            beginTransaction.replace(R.id.channel_menu, channelMenu, "mMenuDialog").commitAllowingStateLoss();
        } else {
            if (!liveView.isLoading()) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(DateUtil.getCurrentTime("HH:mm"));
            } else {
                timeText.setVisibility(View.GONE);
            }

            if (channelMenu.isHidden()) {
                new StatsReporter().sendEvent("K_show_channel_ok", getContext());
                beginTransaction.show(channelMenu).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the number typed so far on the player view; hideChannelNum clears it.
     */
    public void showChannelNum(final int channelNum) {
        liveView.showChannelNum(channelNum);
    }

    @Override
    public void showException(String exception) {
        exceptionShown = true;
        setupEventListeners();
        liveView.post(() -> showWifiDialogSelf());
    }


    /**
     * Reports K_DISPLAY_EXIT, then shows the cached exit dialog and sets its listener after
     * showing it. The exit action dismisses the dialog and calls exitApp. The settings action
     * closes the channel menu if it is open and opens settings unless they are already showing.
     */
    public void showExitDialog() {
        PrefsStore prefsStore = new PrefsStore(getActivity());
        new StatsReporter().sendEvent("K_DISPLAY_EXIT", getContext());
        if (exitDialog == null) {
            exitDialog = ExitDialog.newInstance();
        }
        exitDialog.showSelf(getSupportFragmentManager(), "ExitDialog");
        exitDialog.setExitView(new ExitFragment.ExitListener() {
            @Override
            public void exit() {
                exitDialog.dismiss();
                exitApp();
            }

            @Override
            public void showSetMenu() {
                if (isShowingChannelMenu()) {
                    hideChannelMenu();
                }
                if (!isShowSettingMenu()) {
                    showSettingsDialog(getLivePresenter());
                }
            }
        });
    }

    /**
     * Reuses one forced update dialog; nothing is shown while fragmentManager is null, that is,
     * before initViews.
     */
    public void showForceUpdateDialog() {
        if (forceUpdateDialog == null) {
            forceUpdateDialog = ForceUpdateDialog.newInstance();
        }
        if (fragmentManager != null) {
            forceUpdateDialog.showSelf(fragmentManager, "ForceUptDag");
        }
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeText.setVisibility(View.GONE);
                liveView.showLoading();
            }
        });
    }

    @Override
    public void showLogin(DataChannel channel) {
        uiHandler.sendEmptyMessage(4);
    }

    /**
     * Reuses one login fragment across calls.
     */
    public void showLoginFragment() {
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
        }
        loginFragment.showSelf(getSupportFragmentManager(), "login");
    }

    @Override
    public void showNormalUpdate(final String newVName, final String desc, final boolean force) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideChannelMenu();
                hideSettingMenu();
                showUpdateDialog(newVName, desc, force);
            }
        });
    }

    /**
     * False until showException runs; initPlay reads it to decide whether to open the channel
     * menu.
     */
    private boolean exceptionShown;
    /**
     * Triggered by message 7, 10 s after onPlay. The ad shows only when AdManager allows it and no
     * channel menu, settings menu or exit dialog is on screen; the show time is saved before the
     * dialog appears.
     */
    public void showPlayAdDialog() {
        if (AdManager.getInstance().canShowPlayAdUrl()) {
            if (!isShowingChannelMenu() && !isShowSettingMenu() && !isShowExitDialog()) {
                AdManager.getInstance().savePlayShowTime();
                if (playAdDialog == null) {
                    playAdDialog = PlayAdDialog.newInstance();
                }
                playAdDialog.showSelf(getSupportFragmentManager(), "PlayAdDialog");
            }
        }
    }

    @Override
    public void showPlayBill(final DataChannel channel) {
        if (channel == null) {
            return;
        }
        Program program = ProgramManager.getInstance().getProgram(channel.getEpgId());
        if (program != null) {
            currentProgramContent = program.getRecentProgramContent();
        }else{
            currentProgramContent = null;
        }
        runOnUiThread(() -> {
            showBillInfo(channel);
        });
    }

    /**
     * The presenter is used only when the dialog is first created, and later calls reuse that
     * instance. The first call adds it to popup_content_container; later calls show the clock and
     * unhide the dialog if it is hidden.
     */
    public void showSettingsDialog(LivePresenter presenter) {
        if (settingDialog == null) {
            settingDialog = SettingDialog.newInstance(presenter);
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (!settingDialog.isAdded()) {
            beginTransaction.replace(R.id.popup_content_container, settingDialog, "SetPopupDialog").commitAllowingStateLoss();
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(DateUtil.getCurrentTime("HH:mm"));
            if (settingDialog.isHidden()) {
                beginTransaction.show(settingDialog).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void showShopBanner(DataChannel channel) {
        liveView.showShopBanner(channel);
    }

    /**
     * Reuses one time-shift dialog and shows it only after initViews has set fragmentManager.
     */
    public void showTimeShiftDialog() {
        if (timeShiftDialog == null) {
            timeShiftDialog = TimeShiftDialog.newInstance();
        }
        if (fragmentManager != null) {
            timeShiftDialog.showSelf(fragmentManager, "TimeStDag");
        }
    }

    @Override
    public void showTipCanNotPlay() {
        runOnUiThread(() -> {
            showCannotPlayTip();
        });
    }

    /**
     * Shows the update dialog at most once per calendar day: the preference key is today's date
     * string from DateUtil, and it is set to true after showing. If fragmentManager is null, the
     * key is not set, so a later call the same day can still show it. The update info is applied
     * to the cached dialog in either case.
     */
    public void showUpdateDialog(String newVName, String desc, boolean force) {
        if (updateDialog == null) {
            updateDialog = UpdateDialog.newInstance();
        }
        updateDialog.setUpdateInfo(newVName, desc, force);
        boolean hadShow = AppConfig.getInstance().getBoolean(DateUtil.
                getTodayDateStr(), false);
        if (fragmentManager != null && !hadShow) {
            updateDialog.showSelf(fragmentManager, "xxx");
            AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        }
    }

    /**
     * Creates the dialog once, from the first non-null activity, and centres it on liveView; it
     * does nothing until both exist.
     */
    public void showWifiDialog(Activity activity) {
        if (wifiDialog == null && activity != null) {
            wifiDialog = new WifiDialog(activity);
        }
        if (liveView != null && wifiDialog != null) {
            wifiDialog.showCenter(liveView);
        }
    }

    /**
     * Unregisters each receiver that was created. The fields keep their references afterwards, and
     * onRestart relies on registerReceiver replacing them.
     */
    public void unRegisterReceiver() {
        if (yhReceiver != null) {
            unregisterReceiver(yhReceiver);
        }
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }
        if (voiceReceiver != null) {
            unregisterReceiver(voiceReceiver);
        }
    }

    /**
     * Refreshes the clock on each system minute tick, alongside the Timer-based update.
     */
    public class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            timeText.setText(DateUtil.getCurrentTime("HH:mm"));
        }
    }

    /**
     * Handles two of its filtered actions. show_yh turns the programme bytes into a YhContent
     * (null when the extra is missing) and opens the single appointment dialog for the named
     * channel. play_data looks up the channel by id and asks the presenter to play it. All other
     * actions in its filter return without effect.
     */
    private class AppointmentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if ("com.kktv.base.action.show_yh".equals(intent.getAction())) {
                //节目内容
                byte[] bytes = intent.getByteArrayExtra("param_program");
                YhContent contentBean = null;
                if (bytes != null) {
                    contentBean = ParcelUtil.toParcelable(bytes, YhContent.CREATOR);
                }
                String channelName = intent.getStringExtra("channelName");
                if (appointmentDialog == null) {
                    appointmentDialog = AppointmentDialog.newInstance();
                }
                appointmentDialog.initAttentionData(channelName, contentBean);
                appointmentDialog.show(getSupportFragmentManager(), "AppointmentDialog");
            } else if ("com.kktv.base.action.play_data".equals(intent.getAction())) {
                String channelId = intent.getStringExtra("channelId");
                if (TextUtils.isEmpty(channelId)) {
                    return;
                }
                DataChannel channel = ChannelDataManager.getInstance().getDataChannelById(channelId);
                // The channel looked up by id goes to the presenter unchecked.
                livePresenter.playLiveChannel(channel);
            }
        }
    }

    /**
     * Maps voice actions, matched case-insensitively, to channel changes. Previous and next step
     * by -1 and +1. Id, number and name first look the channel up, set the current category to the
     * channel's parent category, and then play it. Missing extras return early, and any exception,
     * such as a lookup that found nothing, is swallowed and leaves playback as it was.
     */
    private class VoiceChannelReceiver extends BroadcastReceiver {
        public VoiceChannelReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            log("enter==onReceive voice==>>");
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            log("enter==onReceive voice==>>==" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            try {
                if (action.equalsIgnoreCase(ActionConstants.VOICE_PREV)) {
                    livePresenter.switchChannel(-1);
                } else if (action.equalsIgnoreCase(ActionConstants.VOICE_NEXT)) {
                    livePresenter.switchChannel(1);
                } else if (action.equalsIgnoreCase(ActionConstants.VOICE_PLAY_ID)) {
                    String channelId = intent.getStringExtra("channel_id");
                    if (TextUtils.isEmpty(channelId)) {
                        return;
                    }
                    DataChannel dataChannel = ChannelDataManager.getInstance().getDataChannelById(channelId);
                    LivePresenter.setCurrentCategory(ChannelDataManager.getInstance().
                            getDataType(dataChannel.getCateIdParent()));
                    livePresenter.
                            playChannel(dataChannel);
                } else if (action.equalsIgnoreCase(ActionConstants.VOICE_PLAY_NUM)) {
                    // The default of -1 marks a missing extra, and any negative number is ignored.
                    int num = intent.getIntExtra("channel_num", -1);
                    if (num < 0) {
                        return;
                    }
                    log("查找频道失败 getChannelByNum==>>" + num);
                    final DataChannel dataChannel = livePresenter.getChannelByNum(num);
                    LivePresenter.setCurrentCategory(ChannelDataManager.getInstance().
                            getDataType(dataChannel.getCateIdParent()));
                    livePresenter.playChannel(dataChannel);
                } else if (action.equalsIgnoreCase(ActionConstants.VOICE_PLAY_NAME)) {
                    String name = intent.getStringExtra("channel_name");
                    if (TextUtils.isEmpty(name)) {
                        return;
                    }
                    final DataChannel dataChannel = ChannelDataManager.getInstance().getDataChannelByName(name);
                    LivePresenter.setCurrentCategory(ChannelDataManager.getInstance().
                            getDataType(dataChannel.getCateIdParent()));
                    livePresenter.playChannel(dataChannel);
                }
            } catch (Throwable th) {
            }
        }
    }
}

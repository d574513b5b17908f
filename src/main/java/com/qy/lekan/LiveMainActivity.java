/*
 * Runs the full-screen live TV screen. It stacks the player view, the splash and several overlay
 * layouts (radio, offline, login, clock, notice), and it acts as the view for the channel loader,
 * the player presenter and the update checker. The usual start order is: initViews registers
 * receivers, Rx event subscriptions and the clock; bindPlayer creates the presenters and requests
 * data; SplashGone then starts playback, key and gesture handling, and a delayed update check.
 * Work that starts off the UI thread reaches the views through a main-looper Handler with numeric
 * message codes, or through runOnUiThread. Input arrives from keys, touch, broadcasts, EventBus
 * and the event poster, and exitApp tears everything down and ends the process.
 */
package com.qy.lekan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qy.kktv.FdActivity;
import com.qy.lekan.home.MmLittleService;
import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.CheckUpdate;
import com.qy.lekan.home.d.ConfigData;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.EventHideNum;
import com.qy.lekan.home.d.KPlaySource;
import com.qy.lekan.home.d.KkBill;
import com.qy.lekan.home.d.NormalDownload;
import com.qy.lekan.home.d.Offline;
import com.qy.lekan.home.d.Program;
import com.qy.lekan.home.d.ShowExit;
import com.qy.lekan.home.d.ShowSetMenu;
import com.qy.lekan.home.d.ToastEvent;
import com.qy.lekan.home.d.UpdateSelfBuild;
import com.qy.lekan.home.d.YhContent;
import com.qy.kktv.home.fuabc.LoginFragment;
import com.qy.kktv.home.fuabc.LoginView;
import com.qy.kktv.home.offline.OfflineView;
import com.qy.kktv.home.radio.RadioView;
import com.qy.kktv.home.usb.DeviceUsbReceiver;
import com.qy.kktv.home.utils.IptvChannelManager;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.utils.StatsReporter;
import com.qy.kktv.home.utils.SafetyChecker;
import com.qy.kktv.home.utils.LoginSuccessEvent;
import com.qy.kktv.home.utils.ParcelUtil;
import com.qy.kktv.home.utils.PrefsStore;
import com.qy.lekan.home.utils.RemoteControlHelper;
import com.qy.kktv.home.utils.EventPoster;
import com.qy.kktv.home.utils.AppUtils;
import com.qy.kktv.home.utils.SpeedMonitor;
import com.qy.kktv.home.utils.CodecUtil;
import com.qy.kktv.home.utils.DateUtil;
import com.qy.kktv.home.view.GestureListener;
import com.qy.kktv.home.view.KeyHandler;
import com.qy.kktv.home.view.KkLiveView;
import com.qy.kktv.home.view.MarqueeText;
import com.qy.kktv.home.view.SplashLaunchView;
import com.qy.kktv.home.yh.AppointmentDialog;
import com.qy.lekan.view.AlertDialogHelper;
import com.zalmemex.engine.TvBusEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BlockChecker;
import unnamed.EpgMenuFragment;
import unnamed.ConfigManager;
import unnamed.ProgramManager;
import unnamed.ErrorConsumer;
import unnamed.ExitFragment;
import unnamed.ExitDialog;
import unnamed.ForceUpdateDialog;
import unnamed.MediaPlayerHelper;
import unnamed.LivePresenter;
import unnamed.SettingDialog;
import unnamed.ChannelLoader;
import unnamed.ToastUtil;
import unnamed.RxSchedulers;
import unnamed.UpdateDialog;
import unnamed.AppUpdateChecker;
import unnamed.WifiDialog;

public class LiveMainActivity extends FdActivity implements ChannelLoader.LoaderView, LivePresenter.PlayerListener, AppUpdateChecker.UpdateView {

    private KkLiveView liveView;
    private LivePresenter livePresenter;
    /**
     * One Timer for the whole activity. It drives only the minute clock. Once stopTime cancels it,
     * it cannot schedule tasks again.
     */
    private final Timer timer = new Timer();
    /**
     * The channel to replay in onResume after a pause. It is set by channel changes and by voice
     * intents.
     */
    private DataChannel currentChannel;
    private FrameLayout loginLayout;
    private LoginView loginView;
    private com.qy.kktv.home.hk.TimeShiftDialog timeShiftDialog;
    private KeyHandler keyHandler;
    private ChannelLoader splashPresenter;
    //dialog
    private ExitFragment exitDialog;
    private SettingDialog settingsDialog;
    private AppointmentDialog appointmentDialog;
    private WifiDialog wifiDialog;
    private AppUpdateChecker updatePresenter;
    private UpdateDialog updateDialog;
    private ForceUpdateDialog forceUpdateDialog;
    private GestureDetector gestureDetector;

    private DeviceUsbReceiver usbReceiver;

    private DataChangeReceiver dataChangeReceiver;

    private RadioView radioView;
    private FrameLayout radioLayout;
    private FrameLayout contentLayout;
    private TextView shiftTimeText;
    private TextView timeText;
    private FrameLayout offlineLayout;
    private OfflineView offlineView;

    /**
     * Shared between PlayBillTask.run and buildBill. Each task overwrites it with the latest
     * program list, or null when no program is known for the channel's EPG id.
     */
    private YhContent[] recentPrograms = null;

    private boolean playBillFlag = false;

    private FragmentManager fragmentManager;
    private LoginFragment loginFragment;

    private TimerTask clockTask = null;

    private SplashLaunchView splashView;


    private MarqueeText noticeText;

    private EpgMenuFragment channelMenu;

    private PlayBillTask playBillTask;

    /**
     * Message codes: 1 shows the offline view, 2 hides it, 3 resets the player and then shows it,
     * 4 shows the login overlay, 5 hides it, and 7 calls showPlayAdDialog. Callbacks that may run
     * on other threads post these codes so that the views only change on the main looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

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
                    // Code 3 is the one scheduled by handleOffline, so playback is reset at the
                    // moment the channel's offline period starts.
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
            }

        }

    };

    /**
     * Time of the last back press that did not exit. doubleExitApp compares against it, and it
     * starts at 0, so the first press can never fall inside the 2-second window.
     */
    private long lastBackPressTime = 0;

    /**
     * Schedules the offline switch for the channel that is playing now. Any earlier code-3 message
     * is cancelled first, so only the latest channel's schedule survives.
     */
    private void handleOffline() {

        handler.removeMessages(3);

        Offline.DataBean offline = com.qy.kktv.home.offline.OfflineManager.getInstance().getOffline(LivePresenter.getCurrentPlayChannel());

        if (offline == null) {
            return;
        }

        // A delay is scheduled only when the start lies in the future. For example, a begin time
        // of 30,000 ms from now sends code 3 after 30,000 ms. If the start has already passed,
        // nothing is scheduled here.
        if (offline.getBeginTime() > System.currentTimeMillis()) {

            long disTime = offline.getBeginTime() - System.currentTimeMillis();

            handler.sendEmptyMessageDelayed(3, disTime);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // keyHandler stays null until setupEventListeners runs, which happens from initPlay or
        // showException. Before then every key falls through to the default Activity handling.
        if (keyHandler != null && keyHandler.onKeyDown(keyCode, event)) {
            new StatsReporter().sendEvent("K_TV", getContext());
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        if (keyHandler != null && keyHandler.onKeyLongPress(keyCode, event)) {
            return true;
        }

        return super.onKeyLongPress(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyHandler != null && keyHandler.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (gestureDetector != null) {

            // A consumed gesture counts as touch use of the device. The model, brand and SDK level
            // are reported, and the dtype_mobile flag is saved as true.
            if (gestureDetector.onTouchEvent(event)) {

                Map<String, String> params = new HashMap<>();
                params.put("pmodel", "" + android.os.Build.MODEL);
                params.put("pbrand", "" + android.os.Build.BRAND);
                params.put("syscode", "" + android.os.Build.VERSION.SDK_INT);
                new StatsReporter().sendEvent("K_MOBILE", params, getContext());

                AppConfig.getInstance().putBoolean("dtype_mobile", true);
                return true;

            }

        }

        return super.onTouchEvent(event);

    }

    @Override
    public void finish() {

        // Clears the static live flag before finishing, so isLive reads false while the finish is
        // in progress.
        setLive(false);
        super.finish();

    }

    private void stopTime() {

        if (clockTask != null) {
            clockTask.cancel();
        }

        // Cancelling the Timer itself, not only the task, ends its background thread.
        timer.cancel();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: the live flag, the radio overlay, all receivers, the clock,
        // every pending handler message, and then the engine's stop call.
        setLive(false);
        stopRadioView();
        unRegisterReceiver();
        stopTime();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        com.zalmemex.engine.TvBusEngine.getInstance().func_stopGo();
    }

    /**
     * Always posts to the UI thread, so it is safe to call from player callbacks. The play
     * animation is stopped only when the radio layout is visible, and the layout is then hidden in
     * every case.
     */
    private void stopRadioView() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (radioLayout.getVisibility() == View.VISIBLE) {

                    if (radioView != null) {
                        radioView.stopPlayAnimation();
                    }

                }

                radioLayout.setVisibility(View.GONE);

            }

        });

    }

    /**
     * Creates the RadioView once and reuses it. Each call makes the layout visible and refreshes
     * it with the given channel.
     */
    private void openRadioView(final DataChannel channel) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (radioView == null) {

                    radioView = new RadioView(getContext());

                    radioLayout.addView(radioView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                }

                radioLayout.setVisibility(View.VISIBLE);

                radioView.refreshData(channel);

            }

        });

    }

    /**
     * Called on each channel change. It drops any pending code-7 message so that one scheduled for
     * the previous channel cannot fire. A radio channel shows the radio overlay; any other channel
     * hides it.
     */
    @Override
    public void onChangChannel(DataChannel channel) {

        currentChannel = channel;

        handler.removeMessages(7);

        if (LivePresenter.isRadioChannel(channel)) {
            openRadioView(channel);
        } else {
            stopRadioView();
        }

    }

    /**
     * Registers four receivers: USB media mounts on file URIs, the appointment and playback
     * actions (not exported), minute time ticks for the clock, and voice control actions. It must
     * be paired with unRegisterReceiver, and onRestart does exactly that before registering again.
     */
    public void registerReceiver() {

        usbReceiver = new DeviceUsbReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addDataScheme("file");
        registerReceiver(usbReceiver, intentFilter);

        // Only show_yh and play_data are acted on inside AppointmentReceiver. The other actions in
        // this filter are delivered but ignored.
        appointmentReceiver = new AppointmentReceiver();
        IntentFilter appointmentFilter = new IntentFilter("com.kktv.base.action.account_yh");
        appointmentFilter.addAction("com.kktv.base.action.yh_status");
        appointmentFilter.addAction("com.kktv.base.action.cancel_yh");
        appointmentFilter.addAction("com.kktv.base.action.switch_data");
        appointmentFilter.addAction("com.kktv.base.action.SHOW_BOOT_CHOOSE");
        appointmentFilter.addAction("com.kktv.base.action.show_yh");
        appointmentFilter.addAction("broadcast_appoint_success");
        appointmentFilter.addAction("com.kktv.base.action.play_data");
        appointmentFilter.addAction("broadcast_appoint_failed");
        ContextCompat.registerReceiver(this, appointmentReceiver, appointmentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        dataChangeReceiver = new DataChangeReceiver();

        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(dataChangeReceiver, timeFilter);

        voiceReceiver = new VoiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(com.qy.kktv.home.ActionConstants.VOICE_PREV);
        filter.addAction(com.qy.kktv.home.ActionConstants.VOICE_NEXT);
        filter.addAction(com.qy.kktv.home.ActionConstants.VOICE_PLAY_ID);
        filter.addAction(com.qy.kktv.home.ActionConstants.VOICE_PLAY_NUM);
        filter.addAction(com.qy.kktv.home.ActionConstants.VOICE_PLAY_NAME);
        registerReceiver(voiceReceiver, filter);

        MmLittleService.loginfo("do===registerReceiver===");


    }

    /**
     * Unregisters every receiver whose field is set. The fields are not cleared afterwards; the
     * next registerReceiver call replaces them with new instances.
     */
    public void unRegisterReceiver() {

        if (appointmentReceiver != null) {
            unregisterReceiver(appointmentReceiver);
        }

        if (dataChangeReceiver != null) {
            unregisterReceiver(dataChangeReceiver);
        }

        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }

        if (voiceReceiver != null) {
            unregisterReceiver(voiceReceiver);
        }

    }

    /**
     * Builds the presenters and starts the parallel data requests: the channel data check,
     * appointment programs, offline schedules and remote config. If the block key is set, it
     * returns before initPlayer runs, so playback never starts. Otherwise, after 4 s it shows the
     * notice banner and starts the remote control helper.
     */
    public void bindPlayer() {

        if (!SafetyChecker.isHook(getContext())) {

            livePresenter = new LivePresenter(this);

            splashPresenter = new ChannelLoader(this);

            updatePresenter = new AppUpdateChecker(this, this);

            splashPresenter.checkData();

            com.qy.kktv.home.yh.AppointmentManager.getInstance(this).loadAppointPrograms();

            com.qy.kktv.home.offline.OfflineManager.getInstance().requestOffline();

            ConfigManager.getInstance().requestConfig();

            // The loader reports loading text through this callback, and showSplashProgress passes
            // it to the splash view for as long as that view exists.
            splashPresenter.setLoadingCall(str -> showSplashProgress(str));

            if (BlockChecker.getInstance().isBlockApp("update_new0326")) {
                return;
            }

            livePresenter.initPlayer();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    showBanner();

                    RemoteControlHelper.startRemote(getContext());

                }

            }, 4000);

        } else {//unsafe
            // When the hook check succeeds, only a K_UNSAFE event with the device id is sent. The
            // calling thread then sleeps for 3,600,000 ms, which is one hour, and no presenter is
            // created.
            new StatsReporter().sendEvent("K_UNSAFE", AppUtils.getDeviceId(getContext()));

            try {
                Thread.sleep(3600000);
            } catch (Exception ein) {

            }

        }

    }

    /**
     * Requires that bindPlayer has already created updatePresenter. This path passes false, while
     * the CheckUpdate event passes true.
     */
    public void checkUpdate() {

        updatePresenter.checkUpdate(false);

    }

    public ChannelLoader getSplashPresenter() {
        return splashPresenter;
    }

    public AppUpdateChecker getUpdatePresenter() {
        return updatePresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main1;
    }

    private void initData() {

    }

    @Override
    protected void initViews() {

        // Hides the status bar and keeps the screen on while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持常亮

        shiftTimeText = findViewById(R.id.txt_submit_data);
        noticeText = findViewById(R.id.tv_toast);

        fragmentManager = getSupportFragmentManager();

        radioLayout = findViewById(R.id.fl_video);
        contentLayout = findViewById(R.id.samurai);

        offlineLayout = findViewById(R.id.fl_bottom_confirm);
        timeText = findViewById(R.id.txt_camera);
        loginLayout = findViewById(R.id.fl_bottom_stop);

        liveView = new KkLiveView(this);

        TextView pNum = findViewById(R.id.txt_heart_rate);

        // liveView is added before splashView. In a FrameLayout the later child draws on top, so
        // the splash covers the player until hideSplash removes it.
        contentLayout.addView(liveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        splashView = new SplashLaunchView(this);

        contentLayout.addView(splashView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Event subscriptions and receivers are set up before playback exists. Handlers that use
        // updatePresenter or livePresenter therefore either check for null or depend on bindPlayer
        // having run.
        observerDownLoad();
        registerReceiver();

        startTimer();

    }

    @Override
    public void SplashGone() {

        initData();

        initPlay();

        timeText.setText(DateUtil.getCurrentTime("HH:mm"));

    }

    @Override
    public void finishSplash() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                hideSplash();

            }

        });

    }

    /**
     * Starts playback, enables key and gesture input, and runs the update check 2 s later on
     * liveView's queue. The channel menu opens automatically only when the saved show-menu
     * preference is true and no load error has been reported.
     */
    private void initPlay() {

        this.initPlayAndVip();

        this.setupEventListeners();

        liveView.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkUpdate();
            }

        }, 2000);

        PrefsStore shr = new PrefsStore(getContext());

        boolean isShow = shr.getBoolean(PrefsStore.SHOW_MENU_KEY, false);

        if (!hasException && isShow) {
            showChannelMenu();
        }

    }

    private void initPlayAndVip() {

        liveView.setVisibility(View.VISIBLE);

        livePresenter.initPlayback();

    }

    /**
     * Set by showException and never cleared in this class. Once it is true, initPlay no longer
     * opens the channel menu automatically.
     */
    private boolean hasException;

    /**
     * Creates both the key handler and the gesture detector whenever either one is missing. Repeat
     * calls from initPlay and showException therefore do not create duplicates once both exist.
     */
    private void setupEventListeners() {

        if (keyHandler == null || gestureDetector == null) {

            keyHandler = new KeyHandler(this);

            gestureDetector = new GestureDetector(this, new GestureListener(this));

        }

    }

    private void showBanner() {

        ConfigData config = ConfigManager.getInstance().getConfigData();

        // bannerShown limits the notice to one display per activity instance, even though
        // bindPlayer's delayed call may be followed by others.
        if (config == null || bannerShown) {
            return;
        }

        // A notice of 10 characters or fewer is never shown. Longer content is set as the text
        // twice, joined by ", ".
        if (!TextUtils.isEmpty(config.getNt_content()) && config.getNt_content().length() > 10) {

            bannerShown = true;

            int showTime = config.getNt_show_time();

            noticeText.setText(config.getNt_content() + ", " + config.getNt_content());

            // The notice shows at 4,000 ms and hides at 4,000 + showTime × 1,000 ms. For example,
            // showTime 5 keeps it visible from 4 s to 9 s. If showTime is 0, both runnables fall
            // due at the same moment; the hide was queued first, so it runs first and the notice
            // stays visible.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    noticeText.setVisibility(View.GONE);
                }

            }, 4000 + showTime * 1000);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    noticeText.setVisibility(View.VISIBLE);
                }

            }, 4000);


        }

    }

    private boolean bannerShown = false;

    /**
     * show_yh decodes an optional parcelled program from bytes and opens the appointment dialog,
     * which is created once and reused. play_data looks a channel up by id and plays it live, and
     * an empty id is ignored.
     */
    private class AppointmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if ("com.kktv.base.action.show_yh".equals(intent.getAction())) {

                byte[] data = intent.getByteArrayExtra("param_program");

                YhContent program = null;

                if (data != null) {
                    // If the byte extra is missing, program stays null and the dialog is
                    // initialised with only the channel name.
                    program = ParcelUtil.toParcelable(data, YhContent.CREATOR);
                }

                String channelName = intent.getStringExtra("channelName");

                if (appointmentDialog == null) {
                    appointmentDialog = AppointmentDialog.newInstance();
                }

                appointmentDialog.initAttentionData(channelName, program);

                appointmentDialog.show(getSupportFragmentManager(), "AppointmentDialog");

            } else if ("com.kktv.base.action.play_data".equals(intent.getAction())) {

                String channelId = intent.getStringExtra("channelId");

                if (TextUtils.isEmpty(channelId)) {
                    return;
                }

                DataChannel channel = ChannelDataManager.getInstance().getDataChannelById(channelId);

                livePresenter.playLiveChannel(channel);

            }

        }

    }

    /**
     * Full shutdown. It stops and shuts down the player, stops the speed monitor, cancels any
     * running update download, and clears every handler callback. It then destroys the engine,
     * tells the listening packages to close, and finishes. System.exit(0) then ends the whole
     * process, so nothing runs after it.
     */
    public void exitApp() {

        if (getLivePresenter() != null) {
            getLivePresenter().stop();
            getLivePresenter().shutDown();
        }

        SpeedMonitor.getInstance().stopSpeedMonitor();

        if (com.qy.kktv.home.update.UpdateManager.isDownloading) {
            updatePresenter.cancelDownloadTask();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // handler is set to null here, so code that runs after this point and posts to handler
            // would find no handler.
            handler = null;
        }

        TvBusEngine.getInstance().func_destroy();

        sendCloseBroadcast();

        finish();

        System.exit(0);

    }

    /**
     * Sends the same close action twice, each time limited by setPackage to one target package, so
     * no other app receives it.
     */
    private void sendCloseBroadcast() {

        Intent intent = new Intent("com.tv.bybrower.action.closeplay");
        intent.setPackage("com.supertv.mobile.hdkan");
        getContext().sendBroadcast(intent);

        intent = new Intent("com.tv.bybrower.action.closeplay");
        intent.setPackage("com.ikukan.launcher");
        getContext().sendBroadcast(intent);

    }

    /**
     * 双击返回键退出程序
     */
    public void doubleExitApp() {

        // A second press within 2,000 ms of the recorded one exits. For example, presses at 0 ms
        // and 1,500 ms exit the app. A press at 2,500 ms only shows the prompt again and restarts
        // the window from that moment.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            exitApp();
        } else {
            ToastUtil.show("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        }

    }

    @Override
    public Context getContext() {
        // Returns the application context, not the activity. Stats, preferences and views built
        // from getContext() are tied to the application; dialogs that need a window use the
        // activity instead, as showWifiDialogDefault does.
        return getApplicationContext();
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    /**
     * Load failure from the channel loader. Input handlers are set up so the remote still works
     * without playback, and the Wi-Fi dialog is posted to liveView's queue so it opens after the
     * current layout pass.
     */
    @Override
    public void showException(String message) {

        hasException = true;

        setupEventListeners();

        liveView.post(new Runnable() {

            @Override
            public void run() {
                showWifiDialogDefault();
            }

        });

    }

    @Override
    public void showVersion(String version, String desc) {

    }

    @Override
    public void startDownLoad() {

    }

    @Override
    public void showDownLoadProgress(int progress) {

    }

    @Override
    public void showDownLoadException(Throwable e) {

    }

    /**
     * Hides the clock as well as the menu. The code view is switched off before hideSelf so that
     * it is not left showing the next time the menu opens.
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

    public boolean isShowingChannelMenu() {
        return channelMenu != null && !channelMenu.isHidden();
    }

    /**
     * Time shift is detected through the UI: the shift label must be visible and its text must
     * match the warning string that onPlay sets when the shift time is positive.
     */
    private boolean isTimeShiftNow() {

        if (shiftTimeText != null && shiftTimeText.getVisibility() == View.VISIBLE) {

            String text = shiftTimeText.getText().toString();

            if (!TextUtils.isEmpty(text) && text.contentEquals(getApplicationContext().getText(R.string.string_txt_warn))) {
                return true;
            }

        }

        return false;

    }

    /**
     * Menus are closed before the dialog so that they do not sit above it or hold key focus.
     * Everything is marshalled to the UI thread because the checker may call back from elsewhere.
     */
    @Override
    public void showNormalUpdate(final String version, final String desc, final boolean forceUpdate) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                hideChannelMenu();
                hideSettingMenu();

                showUpdateDialog(version, desc, forceUpdate);
            }

        });

    }

    @Override
    public void showForceUpdate(String version, String desc) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                hideChannelMenu();
                hideSettingMenu();

                showForceUpdateDialog();
            }

        });

    }

    public void hideChannelNum() {

        // The 100 ms delay lets a key event that is still being handled finish before the number
        // overlay disappears.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                liveView.hideChannelNum();
            }

        }, 100);

    }

    /**
     * Only the newest play-bill request stays pending. The previous task is removed before the new
     * one is posted, so quick channel flipping builds the bill once, for the last channel.
     */
    @Override
    public void showPlayBill(DataChannel channel) {

        if (playBillTask != null) {
            handler.removeCallbacks(playBillTask);
        }

        playBillTask = new PlayBillTask(channel);

        handler.post(playBillTask);

    }

    public void showChannelNum(int channelNum) {
        liveView.showChannelNum(channelNum);
    }

    @Override
    public void showTipCanNotPlay() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showCannotPlayTip();
            }

        });

    }

    private void showCannotPlayTip() {
        liveView.showTipCanNotPlay(livePresenter);
    }

    @Override
    public void hideLoading() {

        // Hiding the loader also cancels a play-bill task that has not run yet, so a bill for a
        // channel that has just finished loading does not appear afterwards.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideLiveLoading();
            }

        });

        if (playBillTask != null) {
            handler.removeCallbacks(playBillTask);
        }

    }

    /**
     * Looks up the channel's program by EPG id, stores the recent entries in the shared
     * recentPrograms field, and renders a KkBill with the channel's name, number and VIP flag. The
     * task runs on the main handler, so runOnUiThread executes buildBill at once rather than
     * queueing it.
     */
    private class PlayBillTask implements Runnable {

        DataChannel channel;

        public PlayBillTask(DataChannel channel) {
            this.channel = channel;
        }

        @Override
        public void run() {

            if (channel == null) {
                return;
            }

            Program program = ProgramManager.getInstance().getProgram(channel.getEpgId());

            if (program != null) {
                recentPrograms = program.getRecentProgramContent();
            } else {
                recentPrograms = null;
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    buildBill();
                }

            });

        }

        private void buildBill() {

            KkBill kkBill = new KkBill();
            kkBill.channelName = channel.getChannelName();
            kkBill.channelNum = channel.getChannelNum() + "";
            kkBill.isVip = channel.isVip();

            liveView.showPlayBill(kkBill, playBillFlag, recentPrograms);

        }

    }

    public void showPicBar(final String path) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                liveView.showPicBar(path);
            }

        });

    }

    @Override
    public void showShopBanner(final DataChannel channel) {

        handler.post(new Runnable() {

            @Override
            public void run() {
                liveView.showShopBanner(channel);
            }

        });

    }

    public void hideShopBar() {
        liveView.hideShopBar();
    }

    /**
     * The dialog is bound to the first non-null activity it receives and is reused after that. It
     * is shown only when both liveView and the dialog exist.
     */
    public void showWifiDialog(Activity activity) {

        if (wifiDialog == null && activity != null) {
            wifiDialog = new WifiDialog(activity);
        }

        if (liveView != null && wifiDialog != null) {
            wifiDialog.showCenter(liveView);
        }

    }

    private void showWifiDialogDefault() {
        showWifiDialog(LiveMainActivity.this);
    }

    /**
     * The dialog shows at most once per calendar day. The key is today's date string in AppConfig,
     * and it is written only after a successful show. Later calls that day just update the
     * dialog's version, description and force values.
     */
    public void showUpdateDialog(String version, String desc, boolean force) {

        if (updateDialog == null) {
            updateDialog = UpdateDialog.newInstance();
        }

        updateDialog.setUpdateInfo(version, desc, force);

        boolean isToday = AppConfig.getInstance().getBoolean(DateUtil.getTodayDateStr(), false);

        if (fragmentManager != null && !isToday) {
            updateDialog.showSelf(fragmentManager, "xxx");
            AppConfig.getInstance().putValue(DateUtil.getTodayDateStr(), true);
        }

    }

    public void showTimeShiftDialog() {

        if (timeShiftDialog == null) {
            timeShiftDialog = com.qy.kktv.home.hk.TimeShiftDialog.newInstance();
        }

        if (fragmentManager != null) {
            timeShiftDialog.showSelf(fragmentManager, "TimeStDag");
        }

    }

    public void showForceUpdateDialog() {

        if (forceUpdateDialog == null) {
            forceUpdateDialog = ForceUpdateDialog.newInstance();
        }

        if (fragmentManager != null) {
            forceUpdateDialog.showSelf(fragmentManager, "ForceUptDag");
        }

    }

    /**
     * Forwards a key to the Wi-Fi dialog. showWifiDialog must already have created it.
     */
    public void settingWifiDialog(int keyCode, KeyEvent event) {
        wifiDialog.handeKeyEvent(keyCode, event);
    }

    /**
     * Refreshes the menu with the current categories and channel every time. On the first use it
     * replaces the k_layout container with a fade-in. After that it only shows the menu if it is
     * hidden, recording a stat, and shows the clock unless the player is loading.
     */
    public void showChannelMenu() {

        if (channelMenu == null) {
            channelMenu = new EpgMenuFragment();
        }

        channelMenu.initData(getLivePresenter().getCategorys(), getLivePresenter().getCurrentChannel());

        if (channelMenu.getMainView() != null) {
            channelMenu.getMainView().clearSetView();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        {

            if (!channelMenu.isAdded()) {

                ft.setCustomAnimations(R.anim.fade_in, 0);
                ft.replace(R.id.k_layout, channelMenu, "mMenuDialog").commitAllowingStateLoss();

            } else {

                if (!liveView.isLoading()) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(DateUtil.getCurrentTime("HH:mm"));
                } else {
                    timeText.setVisibility(View.GONE);
                }

                if (channelMenu.isHidden()) {
                    new StatsReporter().sendEvent("K_show_channel_ok", getContext());
                    ft.setCustomAnimations(R.anim.fade_in, 0);
                    ft.show(channelMenu).commitAllowingStateLoss();
                }

            }

        }

    }

    /**
     * If the login overlay is already visible, this only closes the channel menu; otherwise it
     * opens the login fragment.
     */
    public void login() {

        if (loginLayout.getVisibility() == View.VISIBLE) {
            hideChannelMenu();
            return;
        }

        showLoginFragment();

    }

    /**
     * The dialog is built once with the presenter from the first call, so later calls ignore their
     * argument. It replaces the v_sample container on first use and afterwards is only re-shown
     * when hidden.
     */
    public void showSettingsDialog(LivePresenter playerView) {

        if (settingsDialog == null) {
            settingsDialog = SettingDialog.newInstance(playerView);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        {

            if (!settingsDialog.isAdded()) {
                ft.replace(R.id.v_sample, settingsDialog, "SetPopupDialog").commitAllowingStateLoss();
            } else {
                timeText.setVisibility(View.GONE);
                timeText.setText(DateUtil.getCurrentTime("HH:mm"));

                if (settingsDialog.isHidden()) {
                    ft.show(settingsDialog).commitAllowingStateLoss();
                }

            }

        }

    }

    /**
     * Despite its name, this reports whether the exit dialog exists and is not hidden.
     */
    public boolean isShowSetting() {
        return this.exitDialog != null && !exitDialog.isHidden();
    }

    public void showExitDialog() {

        new StatsReporter().sendEvent("K_DISPLAY_EXIT", getContext());

        if (exitDialog == null) {
            exitDialog = ExitDialog.newInstance();
        }

        exitDialog.showSelf(getSupportFragmentManager(), "ExitDialog");

        // The listener is set again on every call. exit dismisses the dialog and then runs the
        // full exitApp teardown. showSetMenu closes the channel menu and opens settings unless
        // they are already showing.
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


    private AppointmentReceiver appointmentReceiver;

    /**
     * The bean is not used; the view is shown through handler code 1 so that the switch happens on
     * the main looper.
     */
    @Override
    public void showOffline(Offline.DataBean bean) {
        handler.sendEmptyMessage(1);
    }

    /**
     * Creates the offline view the first time the layout is shown after being hidden, because
     * hideOfflineView drops the view.
     */
    private void showOffline() {

        offlineLayout.setVisibility(View.VISIBLE);

        if (offlineView == null) {

            offlineView = new OfflineView(this);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            offlineLayout.addView(offlineView, params);

        }

    }

    /**
     * Does nothing unless the layout is visible. The view is removed and released, so the next
     * showOffline builds a fresh one.
     */
    private void hideOfflineView() {

        if (offlineLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        offlineLayout.setVisibility(View.GONE);

        offlineLayout.removeView(offlineView);

        offlineView = null;

    }

    /**
     * Calls hide on the login view before detaching it. Clearing the field makes showLoginView
     * create a new view next time.
     */
    private void hideLoginView() {

        if (loginLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        loginLayout.setVisibility(View.GONE);

        if (loginView != null) {
            loginView.hide();
        }

        loginLayout.removeView(loginView);

        loginView = null;

    }

    private void showLoginView() {

        loginLayout.setVisibility(View.VISIBLE);

        if (loginView == null) {

            loginView = new LoginView(this);

            android.widget.FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            loginLayout.addView(loginView, params);

        }

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Runs when playback starts. It sets the time-shift label from the shift time, schedules the
     * channel's offline switch, restarts the 10 s code-7 timer, and shows the clock for 3 s unless
     * the channel menu is open at that moment.
     */
    @Override
    public void onPlay() {

        if (livePresenter.getShiftTime() > 0) {
            shiftTimeText.setVisibility(View.VISIBLE);
            shiftTimeText.setText(getResources().getString(R.string.string_txt_warn));
        } else {
            shiftTimeText.setVisibility(View.GONE);
        }

        handleOffline();

        handler.removeMessages(7);
        handler.sendEmptyMessageDelayed(7, 10000);

        timeText.setVisibility(View.VISIBLE);
        timeText.setText(DateUtil.getCurrentTime("HH:mm"));

        timeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShowingChannelMenu()) {

                    timeText.setVisibility(View.GONE);

                }
            }
        }, 3000);

    }

    /**
     * The fragment is created once and reused; each call shows it under the tag login.
     */
    public void showLoginFragment() {

        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance();
        }

        loginFragment.showSelf(getSupportFragmentManager(), "login");

    }

    public void hideLoginFragment() {

        // Dismisses only when the fragment is attached. It allows state loss because the
        // login-success event can arrive after the state has been saved.
        if (loginFragment != null && loginFragment.isAdded()) {
            loginFragment.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onEpgDataLoaded(List<DataType> types, List<DataChannel> channels) {
        livePresenter.initEpgData(types, channels);
    }

    /**
     * The presenter is initialised with the restored channel, and the static current list and
     * category are set to that channel's type so that channel switching walks the right list.
     */
    @Override
    public void onLastChannelLoaded(DataType dataType, DataChannel channel, KPlaySource source) {

        livePresenter.initChannel(dataType, channel, source);

        LivePresenter.setCurrentChannelList(ChannelDataManager.getInstance().getDataTypeList(dataType));

        LivePresenter.setCurrentCategory(dataType);

    }

    @Override
    public void hideOffline() {
        handler.sendEmptyMessage(2);
    }

    /**
     * The channel is not used; only handler code 4 is sent.
     */
    @Override
    public void showLogin(DataChannel channel) {

        handler.sendEmptyMessage(4);
    }

    public void showPlayAdDialog() {

    }

    @Override
    public void hideLogin() {
        handler.sendEmptyMessage(5);
    }

    @Override
    public void noNextChannel() {
        toast.setShortToast("没有下一个频道了");
    }

    @Override
    public void noPreChannel() {
        toast.setShortToast("没有上一个频道了");
    }

    @Override
    public void showLoading() {

        // The clock is hidden while loading, and onPlay shows it again briefly once playback
        // starts.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                timeText.setVisibility(View.GONE);

                liveView.showLoading();

            }

        });
    }

    @Override
    public void showConnectFail(Throwable e) {

    }

    @Override
    public void showForceDownloadProgress() {

    }

    @Override
    public void setForceProgress(final int progress) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Progress reports that arrive before the force-update dialog exists are dropped.
                if (forceUpdateDialog != null) {
                    forceUpdateDialog.setProgress(progress);
                }

            }

        });

    }

    @Override
    public KkLiveView getLiveView() {
        return liveView;
    }

    /**
     * For a voice intent the channel is found by id, or else by a number of 0 or more, or else by
     * name, in that order. The channel is only stored, with its category; it is played by
     * onResume. Android pauses an activity before onNewIntent, so paused is true at that point and
     * onResume replays currentChannel.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        boolean fromVoice = intent.getBooleanExtra("from_voice", false);
        String channelId = intent.getStringExtra("channel_id");
        String channelName = intent.getStringExtra("channel_name");
        int channelNum = intent.getIntExtra("channel_num", -1);

        if (fromVoice) {

            DataChannel channel = null;

            if (!TextUtils.isEmpty(channelId)) {
                channel = ChannelDataManager.getInstance().getDataChannelById(channelId);
            } else if (channelNum > -1) {
                channel = ChannelDataManager.getInstance().getChannelByNum(channelNum);
            } else if (!TextUtils.isEmpty(channelName)) {
                channel = ChannelDataManager.getInstance().getDataChannelByName(channelName);
            }

            if (channel != null) {
                currentChannel = channel;
                channel.getCateIdParent();
                LivePresenter.setCurrentCategory(ChannelDataManager.getInstance().getDataType(channel.getCateIdParent()));
            }

        }

        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {

        // paused tells onResume to restart currentChannel instead of only resuming the engine.
        super.onPause();

        paused = true;

        if (livePresenter != null) {
            livePresenter.pause();
        }

    }

    private boolean paused = false;

    @Override
    protected void onResume() {

        super.onResume();

        // The engine SDK is initialised on every resume, including the first one.
        com.zalmemex.engine.TvBusEngine.getInstance().func_InitSdk();

        // The paused flag is cleared only when a replay actually happens. On the first resume
        // paused is false, so startup playback is left to initPlay.
        if (paused && livePresenter != null && currentChannel != null) {
            paused = false;
            livePresenter.playChannel(currentChannel);
        }

        // Three seconds after resume the block key is checked again. If it is set, an alert with
        // two encoded strings is shown, and after 3 more seconds the whole task stack of
        // activities is finished.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (BlockChecker.getInstance().isBlockApp("update_new0326")) {

                    AlertDialogHelper.showAlert(getActivity(),
                            CodecUtil.FD64DecodeStr("5o+Q56S6"), CodecUtil.FD64DecodeStr("5pyN5Yqh5byC5bi4"));

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getActivity().finishAffinity();
                        }

                    }, 3000);

                }

            }

        }, 3000);

    }

    /**
     * Registered for ACTION_TIME_TICK, which the system sends each minute, to keep the clock text
     * current alongside the Timer.
     */
    public class DataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            timeText.setText(DateUtil.getCurrentTime("HH:mm"));
        }

    }

    public LivePresenter getLivePresenter() {
        return livePresenter;
    }

    public void hideSettingMenu() {

        if (settingsDialog != null) {
            settingsDialog.hideSelf();
        }

    }

    public boolean isShowSettingMenu() {
        return settingsDialog != null && !settingsDialog.isHidden();
    }

    public boolean isShowWifiDialog() {

        if (wifiDialog == null) {
            return false;

        }
        // A dialog that has never been created counts as not showing.
        return wifiDialog.isShowing();
    }

    private VoiceReceiver voiceReceiver;

    /**
     * Handles voice control actions, matched case-insensitively. Previous and next switch by -1
     * and +1. Play by id, number or name looks up the channel, sets its category as current and
     * plays it; an empty id or name or a negative number returns early. Any Throwable raised while
     * handling is swallowed, so the receiver returns silently.
     */
    private class VoiceReceiver extends BroadcastReceiver {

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

                if (action.equalsIgnoreCase(com.qy.kktv.home.ActionConstants.VOICE_PREV)) {
                    livePresenter.switchChannel(-1);
                } else if (action.equalsIgnoreCase(com.qy.kktv.home.ActionConstants.VOICE_NEXT)) {

                    MmLittleService.loginfo("get--do--next!===");
                    livePresenter.switchChannel(1);
                    LivePresenter.setCurrentCategory(ChannelDataManager.getInstance().getDataType(currentChannel.getCateIdParent()));

                } else if (action.equalsIgnoreCase(com.qy.kktv.home.ActionConstants.VOICE_PLAY_ID)) {

                    String channelId = intent.getStringExtra("channel_id");

                    if (TextUtils.isEmpty(channelId)) {
                        return;
                    }

                    DataChannel channel = ChannelDataManager.getInstance().getDataChannelById(channelId);
                    LivePresenter.setCurrentCategory(ChannelDataManager.getInstance().getDataType(channel.getCateIdParent()));

                    livePresenter.playChannel(channel);
                } else if (action.equalsIgnoreCase(com.qy.kktv.home.ActionConstants.VOICE_PLAY_NUM)) {

                    int channelNum = intent.getIntExtra("channel_num", -1);

                    if (channelNum < 0) {
                        return;
                    }

                    DataChannel channel = livePresenter.getChannelByNum(channelNum);
                    LivePresenter.setCurrentCategory(ChannelDataManager.getInstance().getDataType(channel.getCateIdParent()));

                    livePresenter.playChannel(channel);
                } else if (action.equalsIgnoreCase(com.qy.kktv.home.ActionConstants.VOICE_PLAY_NAME)) {

                    String channelName = intent.getStringExtra("channel_name");

                    if (TextUtils.isEmpty(channelName)) {
                        return;
                    }

                    DataChannel channel = ChannelDataManager.getInstance().getDataChannelByName(channelName);
                    LivePresenter.setCurrentCategory(ChannelDataManager.getInstance().getDataType(channel.getCateIdParent()));

                    livePresenter.playChannel(channel);
                }

            } catch (Throwable throwable) {
            }

        }

    }

    /**
     * EventBus delivers this on the main thread, and only between onStart and onStop while this
     * activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowSetMenu event) {
        showSettingsDialog(getLivePresenter());
        hideChannelMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventHideNum event) {
        hideChannelNum();
    }

    /**
     * Static flag, true between onStart and onStop. It is also cleared in finish and onDestroy, so
     * other code can ask whether this screen is in the foreground.
     */
    public static boolean isLive() {
        return live;
    }

    private static void setLive(boolean live) {
        LiveMainActivity.live = live;
    }

    private static boolean live;


    @Override
    protected void onStart() {

        super.onStart();

        // The live flag and EventBus registration follow onStart and onStop. The isRegistered
        // check avoids registering twice if onStart repeats.
        setLive(true);

        if (!EventBus.getDefault().isRegistered(this)) {//注册
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onStop() {

        super.onStop();

        setLive(false);

        // In onStop the engine flag is reset, EventBus is unregistered, and both the presenter and
        // the shared media player helper are stopped, so nothing keeps playing in the background.
        TvBusEngine.getInstance().resetFlag();

        if (EventBus.getDefault().isRegistered(this)) {//反注册EventBus
            EventBus.getDefault().unregister(this);
        }

        if (livePresenter != null) {
            livePresenter.stop();
            MediaPlayerHelper.stop();
        }

    }

    private void showSplashProgress(String text) {

        if (splashView != null) {
            splashView.showProgress(text);
        }

    }

    /**
     * The splash is removed once and the field is cleared, so any later loading text passed to
     * showSplashProgress is ignored.
     */
    private void hideSplash() {

        if (splashView != null) {
            splashView.gone();
            splashView = null;
        }

    }

    private void hideLiveLoading() {
        liveView.hideLoading();
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // Receivers are swapped for new instances on every restart so that each one is registered
        // exactly once.
        unRegisterReceiver();
        registerReceiver();

    }

    /**
     * The clock task first runs after 1 s and then every 60 s. It runs on the Timer's own thread,
     * so the text update is posted to the UI thread. Any exception here, including from the IPTV
     * app lookup, is ignored.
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

            timer.schedule(clockTask, 1000, 60000);

            IptvChannelManager.getInstance().getApp(getActivity());

        } catch (Exception ex) {

        }

    }

    /**
     * Counts the sends made by sendVoiceBroad. It starts at 1 and is never reset.
     */
    private int voiceRetryCount = 1;

    /**
     * Sends the voice event and reposts itself every 3 s. The counter is incremented before the
     * check: the first call sends, and the retries send at counts 2 through 6 and stop at 7, which
     * makes six sends in total. Because the counter is never reset, a later call sends only once.
     */
    private void sendVoiceBroad() {

        Intent intent = new Intent();
        intent.setAction("voicehelp.tvlive.event");
        intent.putExtra("action", 6);
        intent.putExtra("channelName", "中央电视台电影频道");
        intent.setPackage("com.qy.file.brower.app");
        getApplication().sendBroadcast(intent);
        Log.v("mvoicelog", "send=====>>");

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                voiceRetryCount++;

                if (voiceRetryCount > 6) {
                    return;
                }

                sendVoiceBroad();

            }

        }, 3000);

    }

    /**
     * Subscribes to six event types from the poster. Each is delivered on the main thread and
     * handed to addDisposable, so the subscription ends with the activity. The handlers cover
     * downloads, login success, self-build updates, update checks, the exit dialog and toast text.
     */
    public void observerDownLoad() {

        addDisposable(EventPoster.getDefault().toObservable(NormalDownload.class)
                .observeOn(RxSchedulers.mainThread()).subscribe(new ErrorConsumer<NormalDownload>() {

                    @Override
                    public void accept(NormalDownload event) throws Exception {

                        ToastUtil.show("下载中");

                        if (updatePresenter != null) {
                            updatePresenter.startDownload(event.isForce());
                        }

                    }

                }));

        addDisposable(EventPoster.getDefault().toObservable(LoginSuccessEvent.class)
                .observeOn(RxSchedulers.mainThread()).subscribe(new ErrorConsumer<LoginSuccessEvent>() {
                    @Override
                    public void accept(LoginSuccessEvent event) throws Exception {

                        ToastUtil.show("登录成功");

                        hideLoginFragment();

                        hideLogin();

                        // After a successful login, the login fragment and overlay are closed
                        // first, and then playback restarts so the channel can play with the new
                        // login.
                        LiveMainActivity.this.getLivePresenter().resetPlay();

                    }

                }));

        //UpdateSelfBuild
        addDisposable(EventPoster.getDefault().toObservable(UpdateSelfBuild.class)
                .observeOn(RxSchedulers.mainThread()).subscribe(new ErrorConsumer<UpdateSelfBuild>() {
                    @Override
                    public void accept(UpdateSelfBuild event) throws Exception {

                        //升级
                        LiveMainActivity.this.hideSettingMenu();
                        LiveMainActivity.this.hideChannelMenu();

                    }

                }));

        addDisposable(EventPoster.getDefault().toObservable(CheckUpdate.class)
                .observeOn(RxSchedulers.mainThread()).subscribe(new ErrorConsumer<CheckUpdate>() {
                    @Override
                    public void accept(CheckUpdate checkUpdate) throws Exception {

                        if (updatePresenter != null) {
                            // A user-requested check passes true, unlike the automatic check in
                            // checkUpdate, which passes false.
                            updatePresenter.checkUpdate(true);
                        }

                    }

                }));

        addDisposable(EventPoster.getDefault().toObservable(ShowExit.class)
                .observeOn(RxSchedulers.mainThread()).subscribe(new ErrorConsumer<ShowExit>() {

                    @Override
                    public void accept(ShowExit exit) throws Exception {

                        LiveMainActivity.this.hideSettingMenu();
                        LiveMainActivity.this.showExitDialog();

                    }

                }));

        addDisposable(EventPoster.getDefault().toObservable(ToastEvent.class)
                .observeOn(RxSchedulers.mainThread()).subscribe(new ErrorConsumer<ToastEvent>() {
                    @Override
                    public void accept(ToastEvent event) throws Exception {

                        String toastText = event.getToast();

                        if (!TextUtils.isEmpty(toastText)) {
                            ToastUtil.show(toastText);
                        }

                    }

                }));

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Back does nothing unless the launching intent carries the allowBackKey extra as true.
     * Otherwise it closes the first open item in this order: settings, the channel menu, then time
     * shift (by resetting play). Only when none of these apply does it show the exit dialog.
     */
    @Override
    public void onBackPressed() {

        if (!getIntent().getBooleanExtra(allowBackKey, false)) {
            return;
        }

        if (isShowSettingMenu()) {
            hideSettingMenu();
            return;
        }

        if (isShowingChannelMenu()) {
            hideChannelMenu();
            return;
        }

        if (livePresenter.getShiftTime() > 0) {
            livePresenter.resetPlay();
            return;
        }

        showExitDialog();

    }

}

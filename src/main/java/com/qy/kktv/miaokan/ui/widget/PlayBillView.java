package com.qy.kktv.miaokan.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.live.Advertisement;
import api.live.Channel;
import api.live.ProgramOuterClass;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import d.n.a.b0.ScreenAdLauncher;
import tv.common.core.util.ChannelAccessChecker;
import d.n.a.b0.ThreadUtil;
import d.n.a.d.AdStats;
import d.n.a.d.ScreenAdManager;
import core.base.common.ad.AppSettings;
import shared.base.core.channel.ChannelUtils;

import java.util.List;

/**
 * Channel info bar that hides itself 10 seconds after scheduleHide() and shows a screen ad 200 ms
 * after show().
 */
public class PlayBillView extends RelativeLayout implements Runnable {
    private TextView nameView;
    private TextView numView;
    private TextView currentView;
    private FrameLayout adContainer;
    private View background;
    private Channel.PinDao shownChannel;

    public PlayBillView(Context context) {
        super(context);
        initViews();
    }

    public PlayBillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayBillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_playbill, this, true);
        ScaleSizeUtil.getInstance().scaleView(this);

        nameView = findViewById(R.id.playbill_name);
        numView = findViewById(R.id.playbill_num);
        currentView = findViewById(R.id.playbill_current);
        adContainer = findViewById(R.id.playbill_adcontainer);
        background = findViewById(R.id.bg_playbill);

        if (Build.MODEL.equals("MagicBox1s_Pro")) {
            // Device-specific background for this model
            background.setBackground(getResources().getDrawable(R.drawable.bg_playbill_jrx));
        }
    }

    public boolean tryShowScreenAd() {
        // Screen ads are only offered while the bar is visible. The bar is hidden before
        // launching, and the ad is recorded even if launch returns false.
        if (getVisibility() != View.VISIBLE) return false;
        Advertisement.ScreenAd adInfo = ScreenAdManager.getInstance().getScreenAd();
        if (adInfo == null) return false;
        hide();
        AdStats.getInstance().record(adInfo);
        return ScreenAdLauncher.getInstance().launch(adInfo, "屏显广告");
    }

    public void scheduleHide() {
        // Removing first keeps a single hide pending, so repeated calls restart the 10-second
        // countdown.
        ThreadUtil.getInstance().getHandler().removeCallbacks(this);
        ThreadUtil.getInstance().getHandler().postDelayed(this, 10 * 1000);
    }

    private void clearContent() {
        // Cancels any pending ad task as well as removing the current ad view, so a stale ad
        // cannot appear for a previous channel.
        postTask(false, null);
        if (adContainer != null) adContainer.removeAllViews();
    }

    public void show(Channel.PinDao channel, boolean skipAd) {
        clearContent();
        shownChannel = channel;
        nameView.setText(channel.getPName());
        String num = String.valueOf(channel.getPNumber());
        // Pads the channel number to at least four digits, e.g. 7 becomes "0007". Longer numbers
        // are kept as is.
        while (num.length() < 4)
            num = "0" + num;
        numView.setText(num);
        // Setting "显示频道号".
        numView.setVisibility(AppSettings.getInstance().getBoolean("KEY_SHOW_CNNum", true) ? View.VISIBLE : View.GONE);

        ChannelAccessChecker.ProgramCallback listener = getListener();
        // Channels without programs go straight to the callback with null, which shows the
        // no-listing text.
        if (ChannelUtils.isProgramless(channel)) {
            listener.onPrograms(null);
        } else {
            ChannelAccessChecker.getInstance().requestPrograms(channel, 0, listener);
        }

        setVisibility(View.VISIBLE);
        // With skipAd the bar is shown without scheduling an ad.
        if (skipAd) return;
        postTask(true, channel);
    }

    private ChannelAccessChecker.ProgramCallback getListener() {
        return new ChannelAccessChecker.ProgramCallback() {
            @Override
            public void onPrograms(ProgramOuterClass.Programs programs) {
                if (null != programs && null != programs.getProgramsList() && !programs.getProgramsList().isEmpty()) {
                    try {
                        ProgramOuterClass.Program currentProgram = null;
                        List<ProgramOuterClass.Program> programList = programs.getProgramsList();
                        long current = AppSettings.getInstance().getServerTime();
                        for (int i = 0; i < programList.size(); i++) {
                            ProgramOuterClass.Program program = programList.get(i);
                            // Program start and end are in seconds and the clock is in
                            // milliseconds. A program matches when start ≤ now < end, and the
                            // first match wins.
                            if (program == null || program.getStart() * 1000L > current || current >= program.getEnd() * 1000L)
                                continue;
                            currentProgram = program;
                            break;
                        }
                        currentView.setText("当前节目：" + (currentProgram != null ? currentProgram.getName() : "暂无节目单"));
                    } catch (Exception e) {
                        currentView.setText("当前节目：" + "暂无节目单");
                    }
                } else currentView.setText("当前节目：" + "暂无节目单");
            }
        };
    }

    private void postTask(boolean postDelay, Channel.PinDao channel) {
        // Only one ad task is ever pending. The old one is removed and cleared before a new one
        // can be created.
        if (pendingTask != null) {
            ThreadUtil.getInstance().getHandler().removeCallbacks(pendingTask);
            pendingTask = null;
        }
        if (postDelay) ThreadUtil.getInstance().getHandler().postDelayed(getOrCreateTask(channel), 200);
    }

    public void hide() {
        clearContent();
        setVisibility(View.GONE);
    }

    /** Whether the bar is up with a screen ad opened in it. */
    public boolean isExpanded() {
        return getVisibility() == View.VISIBLE && adContainer != null && adContainer.getChildCount() > 0;
    }

    /** Looks up the current programme of the channel shown again (playing has started). */
    public void refresh() {
        if (shownChannel == null || getVisibility() != View.VISIBLE || ChannelUtils.isProgramless(shownChannel)) {
            return;
        }
        ChannelAccessChecker.getInstance().requestPrograms(shownChannel, 0, getListener());
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding cancels the scheduled auto-hide, so a later show does not inherit an old
        // countdown.
        if (visibility == View.GONE) {
            ThreadUtil.getInstance().getHandler().removeCallbacks(this);
        }
        super.setVisibility(visibility);
    }

    @Override
    public void run() {
        hide();
    }

    private ShowTask pendingTask = null;

    private ShowTask getOrCreateTask(Channel.PinDao channel) {
        if (pendingTask == null) {
            pendingTask = new ShowTask(channel);
        }
        return pendingTask;
    }

    private class ShowTask implements Runnable {
        private Channel.PinDao channel;

        public ShowTask(Channel.PinDao channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            // Clearing first lets a later show create a fresh task. The visibility check drops the
            // ad if the bar was hidden during the delay.
            pendingTask = null;

            if (PlayBillView.this.getVisibility() != View.VISIBLE)
                return;

            ScreenAdManager.getInstance().showPlayBillAd(adContainer, channel);
        }
    }
}

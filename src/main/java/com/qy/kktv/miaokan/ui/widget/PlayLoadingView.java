package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import api.live.Channel;

import com.system.miui.cool.iptv.R;

import app.base.core.util.DeviceType;
import d.n.a.b0.ThreadUtil;

/**
 * Loading indicator shown 3 seconds after show(), using either a spinner or a frame
 * animation depending on device type.
 */
public class PlayLoadingView extends RelativeLayout implements Runnable {
    private final Context context;
    private Runnable showRunnable = null;
    private ProgressBar spinner;
    private ImageView channelBarView;
    private AnimationDrawable animation;


    public PlayLoadingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PlayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PlayLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void hideAndStop() {
        setVisibility(GONE);
        if (channelBarView != null) channelBarView.clearAnimation();
    }

    /**
     * Reuses one show runnable until it runs or is cancelled, so removeCallbacks targets the same
     * instance that was posted.
     */
    private Runnable getShowRun() {
        if (showRunnable == null) {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    showRunnable = null;
                }
            };
        }
        return showRunnable;
    }

    public void hide() {
        // Removes the posted runnable before nulling it. In the reverse order getShowRun() would
        // create a new instance, and the pending one would still fire.
        ThreadUtil.getInstance().getHandler().removeCallbacks(getShowRun());
        showRunnable = null;
        // Hiding is marshalled onto the UI thread, so this may be called from any thread.
        ThreadUtil.getInstance().runOnMain(() -> hideAndStop());
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.view_playloading, this, true);
        channelBarView = layout.findViewById(R.id.tv_channel_bar);
        spinner = layout.findViewById(R.id.spin_kit);

        // Spinner devices never get an animation, so animation stays null and the start/stop calls
        // below do nothing.
        if (DeviceType.usesSpinnerLoading()) {
            channelBarView.setVisibility(GONE);
            spinner.setVisibility(VISIBLE);
        } else if (DeviceType.isFrameLoadingModel() || DeviceType.isFrameLoadingBox() || DeviceType.isFrameLoadingTv()) {
            channelBarView.setVisibility(VISIBLE);
            spinner.setVisibility(GONE);
            animation = (AnimationDrawable) channelBarView.getBackground();
        }
    }

    public void show(Channel.PinDao channel) {
        if (channel == null) return;
        // Re-posting restarts the 3-second delay, so rapid channel changes show the loader only
        // once switching settles.
        ThreadUtil.getInstance().getHandler().removeCallbacks(getShowRun());
        ThreadUtil.getInstance().getHandler().postDelayed(getShowRun(), 3000);
    }

    @Override
    public void run() {
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            if(animation != null)  animation.stop();
            ThreadUtil.getInstance().getHandler().removeCallbacks(this);

        }else if (DeviceType.isFrameLoadingModel() || DeviceType.isFrameLoadingBox() || DeviceType.isFrameLoadingTv()) {
            if(channelBarView == null) return;
            if(animation != null) animation.start();
        }
    }
}

/*
 * Live player screen that overlays a loading indicator, a channel info card, the channel number, a
 * cannot-play tip and a bottom banner on the player frame. showLoading only schedules realLoading
 * two seconds later, and hideLoading cancels that schedule, so loads that finish quickly never
 * show the indicator. showPlayBill shows the info card and hides it three seconds after the latest
 * call unless an ad is running. Tips are timed through TipsTimerController, which hideTipNotPlay
 * closes. The context must be an FdActivity, because init casts it.
 */
package com.qy.kktv.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.kktv.FdActivity;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.KkBill;
import com.qy.lekan.home.d.YhContent;
import com.qy.kktv.home.utils.AppUtils;
import com.qy.kktv.home.utils.ImageLoader;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.view.LoadingView;
import com.qy.kktv.view.RecyclerImageView;
import com.system.miui.cool.iptv.R;

import unnamed.ConfigManager;
import unnamed.PlaySourceManager;
import unnamed.TipsInfo;

/**
 * Live Player view.
 *
 */
public class KkLiveView extends FrameLayout {

    private FrameLayout playerView;

    private FrameLayout tipLayout;
    private RecyclerImageView noSourceImageView;
    private ChangeBillView billView;
    private TextView tipTextView;
    private TextView channelNumView;
    private LoadingView loadingView;
    private FdActivity activity;
    private ImageView shopBannerView;

    /**
     * Created once in init; hideTipNotPlay and showTipCanNotPlay both rely on it being set.
     */
    private TipsTimerController tipsTimerController = null;
    private ImageView feedbackImageView;

    public KkLiveView(Context context) {
        this(context, null);
    }

    /**
     * Setting resource 0 clears the no-source image so the tip and the picture disappear together.
     */
    private void hideTipNotPlay() {
        tipLayout.setVisibility(View.GONE);
        noSourceImageView.setImageResource(0);
        tipsTimerController.closeTipsTimer();
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_kk_live_view, this);
        // Unlike ChangeBillView, there is no catch here, so a context that is not an FdActivity
        // makes construction throw ClassCastException.
        activity = ((FdActivity) context);
        playerView = view.findViewById(R.id.player_frame);
        loadingView = view.findViewById(R.id.tv_loading);
        tipLayout = view.findViewById(R.id.tip_layout);

        billView = view.findViewById(R.id.player_bill);
        tipTextView = view.findViewById(R.id.tip_text);
        channelNumView = view.findViewById(R.id.channel_num);
        noSourceImageView = view.findViewById(R.id.no_source_pic);

        feedbackImageView = view.findViewById(R.id.feed_back_icon);
        shopBannerView = view.findViewById(R.id.shop_banner_iv);
        if (tipsTimerController == null) {
            tipsTimerController = new TipsTimerController(this);
        }
    }

    /**
     * INVISIBLE keeps the card's space in the layout while hiding it.
     */
    Runnable hideBillRunnable = new Runnable() {
        @Override
        public void run() {
            billView.setVisibility(View.INVISIBLE);
        }
    };

    Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            realLoading();
        }
    };

    public KkLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KkLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public FrameLayout getPlayerView() {
        return playerView;
    }

    public void hideChannelNum() {
        channelNumView.setVisibility(GONE);
    }

    public void hideLoading() {
        // Cancelling the pending runnable first stops a delayed realLoading from showing the
        // indicator after this hide.
        loadingView.removeCallbacks(loadingRunnable);
        loadingView.startSpeed(false);
        loadingView.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        // Stays false during the two-second delay after showLoading; it turns true only once
        // realLoading has run.
        return loadingView.getVisibility() == View.VISIBLE;
    }

    public void preLoadCanNotPlay(String url) {
        // 先一步缓冲下图片
        if (activity != null) {
            // Loads the picture ahead of time so it is ready when showTipCanNotPlay shows the
            // view.
            ImageLoader.displayImage(activity, url, noSourceImageView, getResources().getDrawable(R.mipmap.bg_no_new_source));
        }
    }

    public void realLoading() {
        // The visibility guard makes extra runs harmless, for example when showLoading was called
        // several times and posted several runnables.
        if (loadingView.getVisibility() != VISIBLE) {
            hideTipNotPlay();
            noSourceImageView.setVisibility(View.GONE);
            loadingView.startSpeed(true);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param channelNum 频道号码
     */
    public void showChannelNum(int channelNum) {
        channelNumView.setText(channelNum + "");
        //如果字符串长度大于3则缩放
        if (channelNumView.getText().toString().length() > 3) {
            channelNumView.setTextScaleX(0.8f);
        }else {
            channelNumView.setTextScaleX(1);
        }

        channelNumView.setVisibility(View.VISIBLE);

    }

    public void showLoading() {
        hideTipNotPlay();
        // If hideLoading runs within 2000 ms, the runnable is removed and the indicator never
        // appears.
        loadingView.postDelayed(loadingRunnable, 2000L);
    }

    /**
     * bill must not be null. While an ad is running, the card's content and the loading text are
     * still updated, but the card is not shown and its hide timer is left alone.
     */
    public void showPlayBill(final KkBill bill, boolean isAdRunning, YhContent[] yhContentList) {
        hideTipNotPlay();
        billView.showInfo(bill.channelName, bill.channelNum, bill.isVip, bill.purchasePicUrl, bill.rePurchasePicUrl, yhContentList);
        loadingView.updateText(bill.channelName, bill.channelNum);
        if (!isAdRunning) {
            billView.setVisibility(View.VISIBLE);
            // Removing the pending hide before posting restarts the three-second countdown, so
            // rapid channel changes keep the card up until three seconds after the last one.
            removeCallbacks(hideBillRunnable);
            postDelayed(hideBillRunnable, 3000L);
        }
    }

    /**
     * A null channel hides the banner, while a channel with an empty picture leaves the banner as
     * it was. The height keeps a 1920:240 ratio to the screen width, so a 1280-pixel width gives
     * 160 pixels, using integer division.
     */
    public void showShopBanner(DataChannel channel) {
        if (channel == null) {
            shopBannerView.setVisibility(GONE);
            return;
        }
        if (!TextUtils.isEmpty(channel.getPic())) {
            shopBannerView.setVisibility(VISIBLE);
            shopBannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = shopBannerView.getLayoutParams();
            layoutParams.width = AppUtils.getScreenWidth(getContext());
            int height = AppUtils.getScreenWidth(getContext()) * 240 / 1920;
            shopBannerView.getLayoutParams().height = height;
            ImageLoader.displayImage(getContext(), channel.getPic(), shopBannerView);

            PlaySourceManager.getInstance().adjustShopBanner(channel.getPic(), shopBannerView);
        }
    }

    /** Shows the picture at path (a file or an address) in the banner place at the bottom. */
    public void showPicBar(String path) {
        // Unlike showShopBanner, an empty path hides the banner instead of leaving it unchanged.
        if (TextUtils.isEmpty(path)) {
            hideShopBar();
            return;
        }
        shopBannerView.setVisibility(VISIBLE);
        shopBannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shopBannerView.getLayoutParams().width = AppUtils.getScreenWidth(getContext());
        shopBannerView.getLayoutParams().height = AppUtils.getScreenWidth(getContext()) * 240 / 1920;
        ImageLoader.displayImage(getContext(), path, shopBannerView);
    }

    public void hideShopBar() {
        shopBannerView.setVisibility(GONE);
    }

    public void showTipCanNotPlay(TipsInfo tipsInfo) {
        try {
            // Hides the loading indicator and cancels its pending post, so it cannot cover the
            // tip.
            hideLoading();
            tipLayout.setVisibility(View.VISIBLE);

             // With an activity, both images go through ImageLoader, and the feedback icon uses
             // the configured picture with bg_img_feekback passed alongside. Without one, only the
             // no-source image is set directly.
             if (activity  != null){
                 ImageLoader.displayImage(activity, ConfigManager.getInstance().getFeedBackPic(), feedbackImageView,R.mipmap.bg_img_feekback);
                 ImageLoader.displayImage(activity, R.mipmap.bg_no_new_source, noSourceImageView);
                }else {
                    noSourceImageView.setImageResource(R.mipmap.bg_no_new_source);
                }
            noSourceImageView.setVisibility(View.VISIBLE);
            //设置提示信息
            tipsTimerController.addTipsTimer(tipTextView, tipsInfo);
        } catch (Exception ex) {
            // Any exception is only logged, so the tip may be left partly shown.
            LogUtil.e("KkLiveView", Log.getStackTraceString(ex));
        }
    }
}

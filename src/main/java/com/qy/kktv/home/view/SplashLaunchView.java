package com.qy.kktv.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qy.kktv.FdActivity;
import com.system.miui.cool.iptv.R;

/**
 * The live screen's splash: the app's name with the channel loader's progress while it loads,
 * then the splash ad (an image for its time, or a video to its end) if there is one. Once
 * shown it starts the screen's loading (bindPlayer); when it goes, playing starts (SplashGone).
 */
public class SplashLaunchView extends FrameLayout {
    private final TextView progressText;
    private final ImageView adImage;
    private VideoView adVideo;
    private boolean bound;
    private boolean gone;

    public SplashLaunchView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x10, 0x1c, 0x3a));
        // Touches do not reach the views beneath while the splash shows.
        setClickable(true);
        TextView title = new TextView(context);
        title.setText(R.string.app_name);
        title.setTextColor(Color.WHITE);
        title.setTextSize(36);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressText = new TextView(context);
        progressText.setTextColor(Color.LTGRAY);
        progressText.setTextSize(18);
        LayoutParams progressParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        progressParams.bottomMargin = 80;
        addView(progressText, progressParams);
        adImage = new ImageView(context);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adImage.setVisibility(GONE);
        addView(adImage, new LayoutParams(-1, -1));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bound keeps a reattach from loading twice; the post runs it after attaching completes.
        if (!bound && getContext() instanceof FdActivity) {
            bound = true;
            post(() -> ((FdActivity) getContext()).bindPlayer());
        }
    }

    /** Shows the loader's progress text (from any thread). */
    public void showProgress(String text) {
        post(() -> progressText.setText(text));
    }

    /** Shows the splash ad image for the given seconds, then goes. */
    public void showAd(int seconds, Bitmap bitmap) {
        adImage.setImageBitmap(bitmap);
        adImage.setVisibility(VISIBLE);
        // At least one second: 0 seconds gives 1000 ms.
        postDelayed(this::gone, Math.max(seconds, 1) * 1000L);
    }

    /** Plays the splash ad video; the splash goes when it ends or fails. */
    public void playVideo(String url) {
        adVideo = new VideoView(getContext());
        // Added last, so the video is drawn above the ad image and the title.
        addView(adVideo, new LayoutParams(-1, -1, Gravity.CENTER));
        adVideo.setOnCompletionListener(mp -> gone());
        adVideo.setOnErrorListener((mp, what, extra) -> {
            gone();
            return true;
        });
        adVideo.setVideoURI(Uri.parse(url));
        adVideo.start();
    }

    /** Hides the splash and lets the screen start playing (once). */
    public void gone() {
        // The timer, the video's end and its error can all call this; only the first acts, so
        // SplashGone runs once.
        if (gone) {
            return;
        }
        gone = true;
        removeCallbacks(null);
        if (adVideo != null) {
            adVideo.stopPlayback();
        }
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (getContext() instanceof FdActivity) {
            ((FdActivity) getContext()).SplashGone();
        }
    }
}

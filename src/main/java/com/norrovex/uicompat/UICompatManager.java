package com.norrovex.uicompat;

import android.content.Context;
import android.util.DisplayMetrics;

import com.norrovex.uicompat.scale.ScaleSizeUtil;

/**
 * Sets up how the UI adapts to the screen. The layouts are drawn for a 1920x1080 screen; with auto
 * scale every size is converted to the real screen's pixels through {@link ScaleSizeUtil}.
 */
public class UICompatManager {
    public static final int DESIGN_WIDTH = 1920;
    public static final int DESIGN_HEIGHT = 1080;

    private static UICompatManager instance;
    private final Context context;

    private UICompatManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call replaces the previous instance.
     */
    public static UICompatManager init(Context context) {
        instance = new UICompatManager(context);
        return instance;
    }

    /**
     * Must run before any scaled view is inflated, since ScaleTextView scales in its constructor.
     */
    public UICompatManager useAutoScale() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The longer side is taken as width, so a screen reported in portrait still maps onto the
        // landscape design. For example, 720x1280 becomes 1280x720, and the factors are about
        // 0.667 each.
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);
        ScaleSizeUtil.getInstance().setScreenSize(width, height, DESIGN_WIDTH, DESIGN_HEIGHT);
        return this;
    }
}

package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import core.base.common.ad.AppSettings;

/**
 * Grid view that falls back to software rendering and drops item animations when AppSettings reports
 * that a software layer should be used.
 */
public class CompatVerticalGridView extends VerticalGridView {
    public CompatVerticalGridView(Context context) {
        this(context, null);
    }

    public CompatVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Item animations are cleared together with the layer change, so both apply or neither
        // does.
        if (AppSettings.getInstance().useSoftwareLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            setItemAnimator(null);
        }
    }


}

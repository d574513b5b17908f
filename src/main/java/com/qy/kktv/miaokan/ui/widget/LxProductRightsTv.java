package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.system.miui.cool.iptv.R;

public class LxProductRightsTv extends CommonFocusProductTextView {
    public LxProductRightsTv(Context context) {
        this(context,null);
    }

    public LxProductRightsTv(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LxProductRightsTv(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag covers both focused and selected states, and both use the same highlighted
     * background.
     */
    @Override public int getBackgroundRes(boolean infocusorselect) {
        if (infocusorselect){
            return R.drawable.bg_item_rightsbtn_6px;
        }
        return R.drawable.bg_item_commonwhite20_radiu6;
    }

    @Override public void updateTextColor(boolean infocusorselect) {
        // Focus or selection switches the text colour together with the background above.
        setTextColor(getResources().getColor(infocusorselect?R.color.color_crumb:R.color.white_80));
    }
}

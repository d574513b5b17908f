/*
 * Focusable, clickable text view whose text size is rescaled once when it is built. When focused
 * it shows bg_item_maincontent and is scaled up through FocusUtil. Otherwise it shows
 * bg_item_commonwhite20.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.base.core.util.FocusUtil;

/**
 * @desc: 通用的textview
 */
public class CommonFocusTextView extends TextView {
    public CommonFocusTextView(Context context) {
        this(context, null);
    }

    public CommonFocusTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFocusTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getTextSize is in pixels and the cast truncates before scaling, e.g. 18.5 becomes 18.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleSizeUtil.getInstance().scaleHeight((int) getTextSize()));
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // Starts with the unfocused background so the view matches the listener's unfocused state.
        setBackgroundResource(R.drawable.bg_item_commonwhite20);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBackgroundResource(hasFocus ? R.drawable.bg_item_maincontent : R.drawable.bg_item_commonwhite20);
                FocusUtil.scaleOnFocus(v, hasFocus);
            }
        });
    }
}

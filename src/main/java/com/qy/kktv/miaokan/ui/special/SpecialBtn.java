/*
 * A focusable, clickable text button whose background follows focus. It has no background when
 * unfocused; when focused it shows the special-style drawable or the main-content item drawable,
 * depending on DeviceType.isSpecialStyle.
 */
package com.qy.kktv.miaokan.ui.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.system.miui.cool.iptv.R;

import app.base.core.util.DeviceType;

/**
 * 特别频道 定制按键
 */
public class SpecialBtn extends TextView {

    public SpecialBtn(Context context) {
        this(context, null);
    }

    /**
     * 获取背景图片
     */
    public int getBackgroundRes(boolean focuse){
        // A result of 0 clears the background. The style is checked on each call, so a style
        // change shows at the next focus change.
        return focuse
                ?(DeviceType.isSpecialStyle()? R.drawable.bg_titleitem_special :R.drawable.bg_item_maincontent)
                :0;
    }

    public SpecialBtn(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SpecialBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // The button starts with the unfocused background, and the listener then swaps it on each
        // focus change.
        setBackgroundResource(getBackgroundRes(false));
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onFocusChange(View view, boolean b) {
                setBackgroundResource(getBackgroundRes(b));
            }
        });
    }
}

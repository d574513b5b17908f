/*
 * A text view for remote-control focus that switches background and text color as it gains or
 * loses focus. The text size from the layout is rescaled once through ScaleSizeUtil. The two
 * overridable helpers pick the background and the color for each state. The focus listener applies
 * them and adds a focus scale outside simple mode.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.base.core.util.DeviceType;
import app.base.core.util.FocusUtil;

public class CommonFocusProductTextView extends AppCompatTextView {

    public CommonFocusProductTextView(Context context) {
        this(context, null);
    }

    public CommonFocusProductTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFocusProductTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getTextSize is in pixels and the cast truncates before scaling, e.g. 24.6 becomes 24.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleSizeUtil.getInstance().scaleHeight((int) getTextSize()));
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // Applies the unfocused style up front so the view is styled before any focus change.
        setBackgroundResource(getBackgroundRes(false));
        updateTextColor(false);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBackgroundResource(getBackgroundRes(hasFocus));
                if (!DeviceType.isSimpleMode()) {
                    FocusUtil.scaleOnFocus(v, hasFocus);
                }
                updateTextColor(hasFocus);
            }

        });
    }

    public void updateTextColor(boolean isFocus) {
        // Focused text uses color_crumb under the crumb theme and white otherwise; unfocused text
        // always uses white_80.
        int dispColor = DeviceType.isCrumbTheme() ?  R.color.color_crumb : R.color.white ;
        setTextColor(isFocus ? getResources().getColor(dispColor) : getResources().getColor(R.color.white_80));

    }

    public int getBackgroundRes(boolean isFocus) {
       return isFocus ? R.drawable.bg_item_maincontent : R.drawable.bg_item_commonwhite10;
    }


}

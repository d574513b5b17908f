/*
 * Text view whose constructors pass straight through to AppCompatTextView; its only change in
 * behavior is the focus report below. Marquee scrolling still needs ellipsize set to marquee on
 * the view.
 */
package com.qy.kktv.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeText extends AppCompatTextView {

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 始终视为已获得焦点，使跑马灯持续滚动
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only forwards to the superclass; isFocused keeps answering true whatever focus events
        // arrive.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}

package com.qy.lekan.home.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * The menu's short animations: a column sliding to a width, a panel fading in.
 */
public class AnimationUtil {
    /**
     * The same 200 ms applies to both the width slide and the fade.
     */
    private static final long DURATION = 200;

    /** Animates the view's layout width from what it is now to width (pixels). */
    public static void doViewWidthAnimation(final View view, int width) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A negative width is MATCH_PARENT (-1) or WRAP_CONTENT (-2), not a size, so the measured
        // width is the start value then.
        int from = lp.width >= 0 ? lp.width : view.getWidth();
        ValueAnimator animator = ValueAnimator.ofInt(from, width);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same LayoutParams object is changed and set again on each frame, so a layout
                // pass follows. Afterwards the width stays a fixed pixel value, even if it began
                // as wrap_content.
                lp.width = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    /** Fades the view in from transparent. */
    public static void alphaIn(View view) {
        // Alpha is reset first, so a repeated call fades again from transparent.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }
}

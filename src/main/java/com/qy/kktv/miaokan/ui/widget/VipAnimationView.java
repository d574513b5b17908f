/*
 * play() clears the children, stores the container, builds a mask, a hidden slide image and a
 * frame image, scales them, cancels earlier animations and starts the frame sequence. When the
 * frame animator ends, slideOutMask dims the mask, hides the frames and moves the mask one screen
 * width to the left. When that slide ends, stop() runs. run() starts the slide-out directly.
 * cancelAnimations removes listeners before cancelling, so cancelling never leads to slide-out or
 * removal.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.core.common.util.ViewUtil;

/**
 * Plays a 24-frame image sequence, then slides a dimmed mask off to the left and removes itself
 * from the container given to play().
 */
public class VipAnimationView extends FrameLayout implements Runnable {

    public View maskView;
    public ImageView slideImageView;
    public ImageView imageView;
    public ValueAnimator frameAnimator;
    public AnimatorSet slideAnimator;
    public AnimatorListenerAdapter listenerAdapter;
    public FrameLayout container;

    public VipAnimationView(@NonNull Context context) {
        super(context);
    }

    public VipAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setupViews() {
        maskView = new View(getContext());
        addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        slideImageView = new ImageView(getContext());
        slideImageView.setVisibility(View.GONE);
        // Sized to the screen and pushed right by one screen width so it starts off screen; its
        // height is then changed to match the parent.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ScaleSizeUtil.getInstance().getScreenWidth(), ScaleSizeUtil.getInstance().getScreenHeight());
        lp2.height = FrameLayout.LayoutParams.MATCH_PARENT;
        lp2.setMargins(ScaleSizeUtil.getInstance().getScreenWidth(), 0, 0, 0);
        addView(slideImageView, lp2);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(imageView, lp);
    }

    public final void slideOutMask() {

        // Clears view animations before the property animation starts moving the mask.
        maskView.clearAnimation();
        slideImageView.clearAnimation();

        int bgColor = getResources().getColor(R.color.black_70);
        maskView.setBackgroundColor(bgColor);
        imageView.setVisibility(View.GONE);

        int screenWidth = ScaleSizeUtil.getInstance().getScreenWidth();

        // Moves the mask from its place to one screen width left, which is fully off screen.
        ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(maskView, "translationX", 0, -screenWidth);
        slideOutAnim.setDuration(1500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideOutAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator, boolean b) {
                super.onAnimationEnd(animator, b);
                stop();
            }
        });
        // Kept so cancelAnimations can cancel this slide.
        slideAnimator = animatorSet;
        animatorSet.start();
    }

    public void stop() {
        cancelAnimations();
        // Clearing container makes further stop() calls leave the view hierarchy alone.
        if (container != null) {
            ViewUtil.removeView(VipAnimationView.this, container);
            container = null;
        }
    }

    public void play(FrameLayout component) {
        // Removing old children first means repeated play() calls do not stack duplicate views.
        removeAllViews();
        setVisibility(View.VISIBLE);
        container = component;
        setupViews();
        ScaleSizeUtil.getInstance().scaleView(this);
        // Cancels animations from an earlier play() before starting new ones.
        cancelAnimations();
        startFrameAnimation();
    }

    public final void startFrameAnimation() {
        // Linear values 0 to 23 over 1440 ms, used directly as indexes into frameIds, so the 24th
        // frame appears only at the very end.
        frameAnimator = ValueAnimator.ofInt(0, 23);
        frameAnimator.setDuration(1440);
        frameAnimator.setRepeatCount(0);
        frameAnimator.setInterpolator(new LinearInterpolator());
        final int[] frameIds = {
                R.drawable.vip_animapint_1, R.drawable.vip_animapint_2,
                R.drawable.vip_animapint_3, R.drawable.vip_animapint_4,
                R.drawable.vip_animapint_5, R.drawable.vip_animapint_6,
                R.drawable.vip_animapint_7, R.drawable.vip_animapint_8,
                R.drawable.vip_animapint_9, R.drawable.vip_animapint_10,
                R.drawable.vip_animapint_11, R.drawable.vip_animapint_12,
                R.drawable.vip_animapint_13, R.drawable.vip_animapint_14,
                R.drawable.vip_animapint_15, R.drawable.vip_animapint_16,
                R.drawable.vip_animapint_17, R.drawable.vip_animapint_18,
                R.drawable.vip_animapint_19, R.drawable.vip_animapint_20,
                R.drawable.vip_animapint_21, R.drawable.vip_animapint_22,
                R.drawable.vip_animapint_23, R.drawable.vip_animapint_24
        };
        frameAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int index = (int) animator.getAnimatedValue();
                // Setting the frame only when the value changes; the listener may fire with the
                // same index more than once.
                imageView.setImageResource(frameIds[index]);
            }
        });
        frameAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // A natural end of the frame sequence leads into the slide-out; a cancel does not,
                // since its listeners were removed first.
                slideOutMask();
            }
        });
        frameAnimator.start();
    }

    @Override
    public void run() {
        slideOutMask();
    }

    /**
     * The null checks allow calls before setupViews. Listeners are dropped before cancelling, so a
     * cancelled animation neither slides out nor removes the view. Any exception while cancelling
     * is ignored.
     */
    public final void cancelAnimations() {
        try {
            if (maskView != null) {
                maskView.clearAnimation();
                slideImageView.clearAnimation();
            }
            if (frameAnimator != null) {
                frameAnimator.removeAllListeners();
                frameAnimator.cancel();
                frameAnimator = null;
            }
            if (slideAnimator != null) {
                slideAnimator.removeAllListeners();
                slideAnimator.cancel();
                slideAnimator = null;
            }
            if (imageView != null) {
                imageView.clearAnimation();
                // Also removes any run() posted through imageView, so a cancelled view does not
                // slide out later.
                imageView.removeCallbacks(this);
            }
        } catch (Exception ignored) {
        }
    }

    public void setListenerAdapter(AnimatorListenerAdapter listenerAdapter) {
        this.listenerAdapter = listenerAdapter;
    }
}

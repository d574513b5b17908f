/*
 * Custom view that draws a string and can move from one string to the next. VerticalHelper handles
 * font metrics and scroll direction over the shared paint, and HorizontalHelper lays out and draws
 * the characters. Changes enter through updateText and are either applied at once or wrapped in a
 * TextSegment that startNextSegment plays on the ValueAnimator. Each frame pushes the fraction
 * into HorizontalHelper; the end callback completes the transition, starts any queued segment and
 * notifies listeners. onMeasure records the content size that checkLayoutChanged compares against,
 * and onDraw aligns the text within the padded bounds kept by onSizeChanged.
 */
package com.norrovex.base.tickerwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.ColorRes;
import androidx.core.content.res.ResourcesCompat;

import com.norrovex.base.R;
import com.norrovex.uicompat.scale.ScaleSizeUtil;

import d.n.a.b0.ConnectivityUtil;
import core.base.common.util.PriceColors;
import d.n.a.z.CharacterSets;
import d.n.a.z.HorizontalHelper;
import d.n.a.z.VerticalHelper;

import java.util.ArrayList;
import java.util.List;

public class PayTickerView extends View {
    /**
     * Set in the static block; TickerStyle's field initializer reads it, but reset() then replaces
     * that color.
     */
    public static final int DEFAULT_TEXT_COLOR;
    /**
     * Scaled size from ScaleSizeUtil, which TickerStyle's constructor treats as sp before reset()
     * replaces it.
     */
    public static final int DEFAULT_TEXT_SIZE;
    public static final Interpolator DEFAULT_INTERPOLATOR;
    /**
     * Shared with VerticalHelper, so any change to size, typeface or flags must go through
     * refreshPaint to remeasure.
     */
    public final Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final VerticalHelper verticalHelper;
    public final HorizontalHelper horizontalHelper;
    /**
     * Only the animated fraction is read, never the animated value, and the same animator is
     * reused for every segment.
     */
    public final ValueAnimator animator;
    /**
     * Padded content area; it stays empty until the first onSizeChanged, so drawing before layout
     * aligns against a zero rect.
     */
    public final Rect bounds;
    public String text;
    /**
     * Default text held back while HorizontalHelper has no characters; the next setCharacterLists
     * applies and clears it.
     */
    public String pendingText;
    /**
     * Segment the animator is playing; null means a new animated change may start at once.
     */
    public TextSegment currentSegment;
    /**
     * At most one queued segment; a newer change overwrites it, so intermediate texts are skipped.
     */
    public TextSegment nextSegment;
    public long animationDelay;
    public long animationDuration;
    public Interpolator animationInterpolator;
    public int gravity;
    public int textColor;
    public float textSize;
    public int typefaceStyle;
    public boolean animateMeasurementChange;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Each listener receives onAnimationEnd after a segment ends; null entries are skipped.
     */
    public List<Animator.AnimatorListener> listeners;

    public PayTickerView(Context context) {
        super(context);
        // The helpers are built in dependency order (paint, then vertical, then horizontal) and
        // before init, which uses both; the other two constructors repeat this.
        this.verticalHelper = new VerticalHelper(paint);
        this.horizontalHelper = new HorizontalHelper(verticalHelper);
        this.animator = ValueAnimator.ofFloat(1.0F);
        this.bounds = new Rect();
        this.listeners = new ArrayList<>();
        this.init(context, null, 0, 0);
    }

    public PayTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.verticalHelper = new VerticalHelper(paint);
        this.horizontalHelper = new HorizontalHelper(verticalHelper);
        this.animator = ValueAnimator.ofFloat(1.0F);
        this.bounds = new Rect();
        this.listeners = new ArrayList<>();
        this.init(context, attrs, 0, 0);
    }

    public PayTickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.verticalHelper = new VerticalHelper(paint);
        this.horizontalHelper = new HorizontalHelper(verticalHelper);
        this.animator = ValueAnimator.ofFloat(1.0F);
        this.bounds = new Rect();
        this.listeners = new ArrayList<>();
        this.init(context, attrs, defStyle, 0);
    }

    public static HorizontalHelper getHorizontalHelper(PayTickerView view) {
        return view.horizontalHelper;
    }

    public static void checkLayoutChangedOf(PayTickerView view) {
        view.checkLayoutChanged();
    }

    public static void startNextSegmentOf(PayTickerView view) {
        view.startNextSegment();
    }

    public static List getListeners(PayTickerView view) {
        return view.listeners;
    }

    public static int getDefaultTextColor() {
        return DEFAULT_TEXT_COLOR;
    }

    public static int getDefaultTextSize() {
        return DEFAULT_TEXT_SIZE;
    }

    /**
     * Translates the canvas to the content's aligned origin and clips to the content size. Later
     * checks override earlier ones: TOP and BOTTOM share the CENTER_VERTICAL bit, so they first
     * center and are then overridden, and TOP and START move to 0 rather than the bounds edge.
     * E.g. CENTER with bounds 0,0,300,100 and content 200 by 60 gives tx 50 and ty 20.
     */
    public static void clipAligned(Canvas canvas, int gravity, Rect bounds, float contentWidth, float contentHeight) {
        int canvasWidth = bounds.width();
        int canvasHeight = bounds.height();
        float tx = 0.0F;
        float ty = 0.0F;
        if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            ty = (float) bounds.top + ((float) canvasHeight - contentHeight) / 2.0F;
        }

        if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            tx = (float) bounds.left + ((float) canvasWidth - contentWidth) / 2.0F;
        }

        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            ty = 0.0F;
        }

        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            ty = (float) bounds.top + ((float) canvasHeight - contentHeight);
        }

        if ((gravity & Gravity.START) == Gravity.START) {
            tx = 0.0F;
        }

        if ((gravity & Gravity.END) == Gravity.END) {
            tx = (float) bounds.left + ((float) canvasWidth - contentWidth);
        }

        canvas.translate(tx, ty);
        // The clip starts at the new origin, so anything drawn outside the content box is cut off.
        canvas.clipRect(0.0F, 0.0F, contentWidth, contentHeight);
    }

    private void setTextInternal(String text) {
        this.text = text;
        // Null becomes an empty character array for the helper, while the text field keeps null.
        char[] characters = text == null ? new char[0] : text.toCharArray();
        this.horizontalHelper.setText(characters);
        this.setContentDescription(text);
    }

    public void addAnimationListener(Animator.AnimatorListener listener) {
        if (this.listeners != null) {
            this.listeners.add(listener);
        }

    }

    public boolean getAnimateMeasurementChange() {
        return this.animateMeasurementChange;
    }

    public long getAnimationDelay() {
        return this.animationDelay;
    }

    public long getAnimationDuration() {
        return this.animationDuration;
    }

    public Interpolator getAnimationInterpolator() {
        return this.animationInterpolator;
    }

    public int getGravity() {
        return this.gravity;
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public Typeface getTypeface() {
        return this.paint.getTypeface();
    }

    /**
     * Averages each ARGB channel with integer division; e.g. opaque red and opaque blue give alpha
     * 255, red 127, green 0, blue 127.
     */
    public int blendColors(int color1, int color2) {
        int a1 = Color.alpha(color1);
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int a2 = Color.alpha(color2);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        return Color.argb((a1 + a2) / 2, (r1 + r2) / 2, (g1 + g2) / 2, (b1 + b2) / 2);
    }

    public final void checkLayoutChanged() {
        // Compares with the sizes from the last onMeasure; requestLayout leads to a new onMeasure
        // that refreshes them.
        boolean widthChanged = this.measuredWidth != this.measureContentWidth();
        boolean heightChanged = this.measuredHeight != this.measureContentHeight();
        if (widthChanged || heightChanged) {
            this.requestLayout();
        }

    }

    public void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }

    }

    public final int measureContentHeight() {
        return (int) this.verticalHelper.getTextHeight() + this.getPaddingTop() + this.getPaddingBottom();
    }

    public final int measureContentWidth() {
        // With animateMeasurementChange, the width follows the in-between width each frame;
        // otherwise the final width is used, so the view takes the target size from the first
        // frame.
        return (int) (this.animateMeasurementChange ? this.horizontalHelper.getCurrentWidth() : this.horizontalHelper.getFinalWidth()) + this.getPaddingLeft() + this.getPaddingRight();
    }

    public void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        Resources resources = context.getResources();
        // reset() overwrites every value the TickerStyle constructor set, so the constructor's
        // gravity and sp-based size never apply.
        PayTickerView.TickerStyle style = new PayTickerView.TickerStyle(resources);
        style.reset();

        this.animationInterpolator = DEFAULT_INTERPOLATOR;
        this.animationDuration = 600L;
        this.animateMeasurementChange = false;
        this.gravity = style.gravity;
        // reset() sets shadowColor to 0, so no shadow layer is added by default.
        if (style.shadowColor!= 0) {
            this.paint.setShadowLayer(style.shadowRadius, style.shadowDx, style.shadowDy, style.shadowColor);
        }


        // reset() stores DEFAULT_BOLD's style, BOLD, so this branch runs and setTypeface makes the
        // paint's current typeface bold.
        if (style.typefaceStyle != 0) {
            this.typefaceStyle = style.typefaceStyle;
            this.setTypeface(this.paint.getTypeface());
        }

        // textColor and textSize start at 0, so these setters' change checks pass for any nonzero
        // value and the paint receives both.
        this.setTextColor(style.textColor);
        this.setTextSize(style.textSize);
        this.setCharacterLists(CharacterSets.defaultCharacterSets());
        // DOWN is the starting preference passed to VerticalHelper.
        this.verticalHelper.setScrollDirection(ScrollDirection.DOWN);

        // If the helper has no characters yet, the default text waits in pendingText until the
        // next setCharacterLists call.
        if (this.isTextReady()) {
            // Not animated; with text still null, the empty default differs under TextUtils.equals
            // and is applied.
            this.updateText(style.defaultText, false);
        } else {
            this.pendingText = style.defaultText;
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final HorizontalHelper helper = PayTickerView.getHorizontalHelper(PayTickerView.this);
                final float fraction = animation.getAnimatedFraction();
                helper.setFraction(fraction);
                PayTickerView.checkLayoutChangedOf(PayTickerView.this);
                PayTickerView.this.invalidate();
            }
        });
        final Runnable startNext = new Runnable() {
            @Override
            public void run() {
                PayTickerView.startNextSegmentOf(PayTickerView.this);
            }
        };
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Runs on cancel as well as on a normal end, since ValueAnimator.cancel calls
                    // onAnimationEnd too; the helper is settled before the next segment is taken.
                    PayTickerView.getHorizontalHelper(PayTickerView.this).completeTransition();
                    PayTickerView.checkLayoutChangedOf(PayTickerView.this);
                    PayTickerView.this.invalidate();
                    // On API 26 and later the queued segment starts inside this callback; below
                    // that it is posted and starts after the callback returns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startNext.run();
                    } else {
                        PayTickerView.this.post(startNext);
                    }

                    // Listeners hear the end after the next segment has been started or posted.
                    // Any exception from them or from the steps above is swallowed, which also
                    // skips the remaining listeners.
                    if (PayTickerView.getListeners(PayTickerView.this) != null && !PayTickerView.getListeners(PayTickerView.this).isEmpty()) {
                        for (Object item : PayTickerView.getListeners(PayTickerView.this)) {
                            if (item == null) {
                                continue;
                            }
                            Animator.AnimatorListener listener = (Animator.AnimatorListener) item;
                            listener.onAnimationEnd(animation);
                        }
                    }
                } catch (Exception ignored) {
                }

            }
        });


    }

    public void applyTextGradient(boolean isVip, boolean isGray) {
        Resources res = this.getContext().getResources();

        // Gray drops any gradient and paints a solid color from PriceColors.
        if (isGray) {
            this.paint.setShader(null);
            this.paint.setColor(res.getColor(PriceColors.getTextColorRes()));
            refreshPaint();
            return;
        }
        int height = getHeight();
        @ColorRes
        int startResId = isVip ? R.color.color_viptxt_start : R.color.white_80;
        @ColorRes
        int endResId = isVip ? R.color.color_viptxt_end : R.color.white_80;
        int startColor = res.getColor(startResId);
        int endColor = res.getColor(endResId);
        int threadStartColor = blendColors(startColor, endColor);
        int[] gradientColors = {startColor, startColor, startColor, endColor, threadStartColor};
        float[] gradientPositions = {0F, 0.13F, 0.132F, 0.33F, 1F};
        // The gradient runs from -height to 2*height, three view heights. Position 0.33 therefore
        // lands at about -0.01*height, just above the top, and the visible part blends from the
        // end color toward the averaged color, reaching about halfway at the bottom. Before
        // layout, getHeight() is 0 and both points coincide; for non-VIP text both ends are
        // white_80, which gives a solid fill.
        LinearGradient gradient = new LinearGradient(0f, -height, 0f, height * 2, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        refreshPaint();
    }

    public void loadNumberFont() {
        try {
            // Any exception while loading R.font.num, such as a missing resource, falls back to
            // bold serif; typefaceStyle is not applied here.
            this.paint.setTypeface(Typeface.create(ResourcesCompat.getFont(getContext(), R.font.num), Typeface.BOLD));
        } catch (Exception e) {
            this.paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        this.alignCanvas(canvas);
        // Shifts down by VerticalHelper's baseline before the characters are drawn.
        canvas.translate(0F, this.verticalHelper.getBaseline());
        this.horizontalHelper.draw(canvas, this.paint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measuredWidth = this.measureContentWidth();
        this.measuredHeight = this.measureContentHeight();
        // resolveSize lets an EXACTLY spec win and caps the content size under AT_MOST.
        this.setMeasuredDimension(resolveSize(this.measuredWidth, widthMeasureSpec), resolveSize(this.measuredHeight, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds.set(this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(), h - this.getPaddingBottom());
    }

    public boolean isTextReady() {
        return this.horizontalHelper.getCharacters() != null;
    }

    public final void refreshPaint() {
        // Metrics are invalidated first so measureContentHeight sees the new text height when
        // checkLayoutChanged runs.
        this.verticalHelper.invalidateMetrics();
        this.checkLayoutChanged();
        this.invalidate();
    }

    public final void alignCanvas(Canvas canvas) {
        // Uses the in-between width, not the final one, so alignment moves with the animation.
        float contentWidth = this.horizontalHelper.getCurrentWidth();
        float contentHeight = this.verticalHelper.getTextHeight();
        clipAligned(canvas, this.gravity, this.bounds, contentWidth, contentHeight);
    }

    public void setAnimateMeasurementChange(boolean value) {
        this.animateMeasurementChange = value;
    }

    public void setAnimationDelay(long value) {
        this.animationDelay = value;
    }

    public void setAnimationDuration(long value) {
        this.animationDuration = value;
    }

    public void setAnimationInterpolator(Interpolator value) {
        this.animationInterpolator = value;
    }

    public void setCharacterLists(String... values) {
        this.horizontalHelper.setCharacterLists(values);
        // A pending default is applied without animation and cleared, so it applies once.
        if (this.pendingText != null) {
            this.updateText(this.pendingText, false);
            this.pendingText = null;
        }

    }

    public void setGravity(int value) {
        // Only redraws, because gravity affects alignment, not measured size, so no layout is
        // requested.
        if (this.gravity != value) {
            this.gravity = value;
            this.invalidate();
        }

    }

    public void setPaintFlags(int value) {
        this.paint.setFlags(value);
        this.refreshPaint();
    }

    public void setPreferredScrollingDirection(ScrollDirection value) {
        this.verticalHelper.setScrollDirection(value);
    }

    public void setText(String text) {
        // Animates only when some text is already shown; the first non-empty text appears at once.
        this.updateText(text, !TextUtils.isEmpty(this.text));
    }

    public void setTextColor(int color) {
        if (this.textColor != color) {
            this.textColor = color;
            this.paint.setColor(this.textColor);
            this.invalidate();
        }

    }

    public void setTextSize(float textSize) {
        // The value goes to the paint in pixels; an exactly equal size skips remeasuring.
        if (this.textSize != textSize) {
            this.textSize = textSize;
            this.paint.setTextSize(this.textSize);
            this.refreshPaint();
        }

    }

    public void setTypeface(Typeface tf) {
        // Reapplies the stored style; for 0 or any other value, tf is used as given.
        if (this.typefaceStyle == Typeface.BOLD_ITALIC) {
            tf = Typeface.create(tf, Typeface.BOLD_ITALIC);
        } else if (this.typefaceStyle == Typeface.BOLD) {
            tf = Typeface.create(tf, Typeface.BOLD);
        } else if (this.typefaceStyle == Typeface.ITALIC) {
            tf = Typeface.create(tf, Typeface.ITALIC);
        }

        this.paint.setTypeface(tf);
        this.refreshPaint();
    }

    public void updateText(String text, boolean animate) {
        if (!TextUtils.equals(text, this.text)) {
            // An animated change needs both animate true and ConnectivityUtil.isAvailable() false;
            // otherwise the text is applied directly. Identical text returns without touching a
            // queued segment.
            boolean isAnimating = !ConnectivityUtil.isAvailable() && animate;
            if (!isAnimating && this.animator.isRunning()) {
                // Dropped before the cancel, so its end callback starts no queued segment.
                this.currentSegment = this.nextSegment = null;
                this.animator.cancel();
            }

            if (isAnimating) {
                this.nextSegment = new PayTickerView.TextSegment(text, this.animationDelay, this.animationDuration, this.animationInterpolator);
                // While a segment plays, the new one waits; e.g. with A playing and B then C
                // queued, only C follows A.
                if (this.currentSegment == null) {
                    this.startNextSegment();
                }
            } else {
                this.setTextInternal(text);
                // Setting fraction 1 and then calling completeTransition leaves the helper in its
                // final state with no frame in between.
                this.horizontalHelper.setFraction(1.0F);
                this.horizontalHelper.completeTransition();
                this.checkLayoutChanged();
                this.invalidate();
            }

        }
    }

    public final void startNextSegment() {
        // Consumes the queue; with nothing queued, currentSegment becomes null, which lets the
        // next animated change start at once.
        this.currentSegment = this.nextSegment;
        this.nextSegment = null;
        if (this.currentSegment != null) {
            this.setTextInternal(this.currentSegment.text);
            // Timing comes from the segment, captured when it was queued, not from the current
            // fields.
            this.animator.setStartDelay(this.currentSegment.delay);
            this.animator.setDuration(this.currentSegment.duration);
            this.animator.setInterpolator(this.currentSegment.interpolator);
            this.animator.start();
        }
    }

    public void cancelAnimation() {
        try {
            if (this.animator != null && this.animator.isRunning()) {
                // cancel fires the end listener, so the transition completes and any queued
                // segment still starts.
                this.animator.cancel();
            }

            this.checkLayoutChanged();
            this.invalidate();
        } catch (Exception e) {
        }

    }


    static {
        // Static defaults run once when the class loads; DEFAULT_TEXT_SIZE takes whatever
        // ScaleSizeUtil returns for 50.
        DEFAULT_TEXT_SIZE = ScaleSizeUtil.getInstance().scaleTextSize(50f);
        DEFAULT_TEXT_COLOR = Color.parseColor("#1b1b1b");
        DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    }

    /**
     * Inner holder of style defaults; init builds one and calls reset(), and those are the values
     * used.
     */
    public class TickerStyle {
        public int gravity;
        public String defaultText;
        public float textSize;
        public int textColor = getDefaultTextColor();
        public int shadowColor;
        public float shadowDx;
        public float shadowDy;
        public float shadowRadius;
        public int typefaceStyle;

        public TickerStyle(Resources resources) {
            this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getDefaultTextSize(), resources.getDisplayMetrics());
            this.gravity = Gravity.START;
        }

        public void reset() {
            this.gravity = Gravity.CENTER;
            this.shadowColor = 0;
            this.shadowDx = 0.0F;
            this.shadowDy = 0.0F;
            this.shadowRadius = 0.0F;
            this.defaultText = "";
            this.textColor = Color.parseColor("#FF1B1B");
            this.textSize = ScaleSizeUtil.getInstance().scaleTextSize(120.0F);
            this.typefaceStyle = Typeface.DEFAULT_BOLD.getStyle();

        }
    }

    /**
     * Immutable snapshot of text and timing taken at queue time, so later setter calls do not
     * affect a queued change.
     */
    public static final class TextSegment {
        public final String text;
        public final long delay;
        public final long duration;
        public final Interpolator interpolator;

        public TextSegment(String text, long delay, long duration, Interpolator interpolator) {
            this.text = text;
            this.delay = delay;
            this.duration = duration;
            this.interpolator = interpolator;
        }
    }

    /**
     * Passed to VerticalHelper as the preferred scroll direction; init picks DOWN.
     */
    public enum ScrollDirection {
        ANY,
        UP,
        DOWN;

        private ScrollDirection() {
        }
    }
}

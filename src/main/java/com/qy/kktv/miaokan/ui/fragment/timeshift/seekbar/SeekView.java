/*
 * Draws and drives a time-shift seek bar whose position, progress, is a whole number of seconds
 * counted from baseTime, an epoch-millisecond start. setTimeRange sets the window length
 * (durationSeconds) and the furthest reachable second (endProgress), and onSizeChanged lays out
 * the bar in pixels. D-pad presses move one step at once, and a held key keeps moving through
 * SeekHandler on the main looper. Touch maps the x position to seconds. Each key or touch move
 * calls onProgressChanged. Releasing the key or ending the drag calls onSeekFinished, but only
 * when progress differs from lastReportedProgress. The cached keyMoveMsg from updateHintMessage
 * blocks key seeking and confirming while it is non-empty.
 */
package com.qy.kktv.miaokan.ui.fragment.timeshift.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.live.Channel;
import api.live.ProgramOuterClass;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.common.base.AppContext;
import shared.base.core.user.AdRepository;
import com.norrovex.core.util.AppConfig;
import tv.common.core.util.ChannelAccessChecker;
import app.base.core.util.DeviceType;
import d.n.a.b0.ThreadUtil;
import shared.base.core.util.ToastUtil;
import shared.base.core.channel.ChannelUtils;
import core.base.common.ad.AppSettings;
import d.n.a.j.DocumentStore;
import shared.base.core.player.CurrentChannelState;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SeekView extends View {

    /**
     * Shared by the bar, the filled part, the indicator circle and the bitmaps, so each draw sets
     * its colour just before use.
     */
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * Reused by formatTime instead of creating a new Date on every frame.
     */
    public final Date date = new Date();

    public final int barBackgroundColor;
    public final int indicatorColor;
    /**
     * Drawn in place of a timestamp when the indicator sits on the live edge.
     */
    public final String liveText;
    public final int tipColor;
    public final int highlightColor;
    /**
     * Compared in ACTION_MOVE against the horizontal distance from downX when no drag is active.
     */
    public final int touchSlop;
    public final int textGap;
    public final int textTopGap;
    public int barProgressColor;
    public int barUnfocusedColor;
    public int indicatorOuterColor;
    public int indicatorRadius;
    public int barPadding;

    /**
     * barLength, barY, barStartX and barEndX are pixel geometry set in onSizeChanged from the view
     * size and barPadding.
     */
    public float barLength;
    public float barY;
    public float barStartX;
    public float barEndX;
    /**
     * Pixel x of endProgress on the bar. A touch at or right of it snaps to endProgress, so a drag
     * can never pass the reachable end.
     */
    public float indicatorLimitX;
    public float textX;
    public float textHalfWidth;
    /**
     * Vertical distance from the bar to the text baseline, derived from font metrics in
     * onSizeChanged.
     */
    public float textOffset;
    public float downX;

    /**
     * Window length in seconds. Together with barLength it maps seconds to pixels and back.
     */
    public int durationSeconds;
    /**
     * Highest progress a seek may reach. It is never above durationSeconds after setTimeRange.
     */
    public int endProgress;
    public int progress;
    /**
     * Epoch milliseconds of progress 0. progressToTime adds progress * 1000 to it.
     */
    public long baseTime;
    /**
     * Progress last passed to onSeekFinished or set by setTimeRange. An unchanged release reports
     * nothing.
     */
    public int lastReportedProgress;

    public boolean dragging;
    public boolean keyPressing = false;
    public boolean touching = false;
    /**
     * True when setTimeRange did not clamp endProgress. Only then is the end shown as liveText and
     * reported as 0.
     */
    public boolean liveEdge = true;
    /**
     * Progress when the current D-pad press began, or -1 when no key is held. SeekHandler uses it
     * to choose the repeat step.
     */
    public int keyStartProgress = -1;
    /**
     * First-press step is 10 seconds. SeekHandler switches it to 30 or 90 for repeats, and onKeyUp
     * restores 10.
     */
    public int keyStepSeconds = 10;

    public boolean playing = true;
    public int sourceIndex = -1;
    /**
     * Empty means seeking is allowed. Otherwise it holds the message handed to onPlayBlocked.
     */
    public String keyMoveMsg = "";
    /**
     * Horizontal centre of the indicator icon from the last focused or touched draw.
     */
    public float bitmapCenter = 0;
    /**
     * leftBitmapFrames, tipCountdown and rightTipCount are per-frame counters that decide which
     * tip bitmap onDraw shows. resetTipState sets all three to -1.
     */
    public int leftBitmapFrames = -1;
    public int tipCountdown = -1;
    public int rightTipCount = -1;

    public ProgramOuterClass.Program program;


    /**
     * Drives key auto-repeat. Its pending messages are cleared on every new press and every
     * release.
     */
    public final SeekHandler handler;
    public SeekListener seekListener;

    public SeekView(Context context) {
        this(context, null, 0);
    }

    public SeekView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes with their defaults first, then scales the size values with
     * ScaleSizeUtil, so layout values are treated as base sizes before use.
     */
    public SeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, com.qy.kktv.miaokan.R.styleable.SeekView);
        durationSeconds = array.getInt(com.qy.kktv.miaokan.R.styleable.SeekView_seek_c_duration, 100);
        endProgress = array.getInt(com.qy.kktv.miaokan.R.styleable.SeekView_seek_b_endProgress, 100);
        progress = array.getColor(com.qy.kktv.miaokan.R.styleable.SeekView_seek_f_progress, 0);

        int barHeight = array.getDimensionPixelSize(com.qy.kktv.miaokan.R.styleable.SeekView_seek_g_barHeight, 6);

        barProgressColor = array.getColor(com.qy.kktv.miaokan.R.styleable.SeekView_seek_d_progressColor, Color.RED);
        barUnfocusedColor = array.getColor(com.qy.kktv.miaokan.R.styleable.SeekView_seek_e_unfocusedColor, Color.WHITE);
        barBackgroundColor = array.getColor(com.qy.kktv.miaokan.R.styleable.SeekView_seek_a_barColor, Color.GRAY);

        indicatorColor = array.getColor(com.qy.kktv.miaokan.R.styleable.SeekView_seek_i_indicatorColor, Color.WHITE);
        indicatorOuterColor = array.getColor(com.qy.kktv.miaokan.R.styleable.SeekView_seek_l_indicatorOuterColor, Color.RED);

        indicatorRadius = array.getDimensionPixelSize(com.qy.kktv.miaokan.R.styleable.SeekView_seek_j_indicatorRadius, 10);
        barPadding = array.getDimensionPixelSize(com.qy.kktv.miaokan.R.styleable.SeekView_seek_m_barPadding, 20);
        liveText = array.getString(com.qy.kktv.miaokan.R.styleable.SeekView_seek_n_liveText);
        int textSize = array.getDimensionPixelSize(com.qy.kktv.miaokan.R.styleable.SeekView_seek_o_textSize, 30);
        tipColor = array.getColor(com.qy.kktv.miaokan.R.styleable.SeekView_seek_k_tipColor, Color.WHITE);
        highlightColor = array.getColor(com.qy.kktv.miaokan.R.styleable.SeekView_seek_h_highlightColor, Color.WHITE);

        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        array.recycle();

        ScaleSizeUtil scaleSizeUtil = ScaleSizeUtil.getInstance();
        barHeight = scaleSizeUtil.scaleHeight(barHeight);
        indicatorRadius = scaleSizeUtil.scaleWidth(indicatorRadius);
        barPadding = scaleSizeUtil.scaleWidth(barPadding);
        textSize = (int) scaleSizeUtil.scaleTextSize(textSize);

        Resources res = getResources();
        textGap = scaleSizeUtil.scaleWidth((int) res.getDimension(R.dimen.p_12));
        textTopGap = scaleSizeUtil.scaleHeight((int) res.getDimension(R.dimen.p_15));

        barPaint.setStrokeWidth(barHeight);
        barPaint.setStrokeCap(Paint.Cap.ROUND);

        // A view being built is normally not focused yet, so the text usually starts in tipColor
        // until setHighlighted changes it.
        textPaint.setColor(isFocused() ? highlightColor : tipColor);
        textPaint.setTextSize(textSize);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handler = new SeekHandler(this);
    }

    /**
     * Repeats a seek step every 50 ms while a D-pad key stays down. Message 0 moves left and
     * message 1 moves right. Each handled message reschedules itself, so the loop runs until
     * onKeyDown or onKeyUp removes all messages. The weak reference lets the view be collected
     * even while messages are still queued.
     */
    public static class SeekHandler extends Handler {
        public final WeakReference<SeekView> viewRef;

        public SeekHandler(SeekView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SeekView view = viewRef.get();
            if (view == null) {
                return;
            }
            int start = view.keyStartProgress;
            int progress = view.progress;
            // 进度差超过 15 分钟时一次步进 1.5 分钟，否则 0.5 分钟。
            if (start != -1 && Math.abs(start - progress) > 15 * 60) {
                view.keyStepSeconds = 90;
            } else {
                view.keyStepSeconds = 30;
            }
            // Example: a press starts at 2000 and progress is now 1000. The gap of 1000 is over
            // 900, so each repeat moves 90 seconds.
            switch (msg.what) {
                case 0:
                    view.moveBy(-view.keyStepSeconds);
                    sendEmptyMessageDelayed(0, 50);
                    break;
                case 1:
                    view.moveBy(view.keyStepSeconds);
                    sendEmptyMessageDelayed(1, 50);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new formatter on each call. The fixed GMT+08:00 zone makes shown times independent
     * of the device time zone.
     */
    public static SimpleDateFormat getSdf() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf;
    }

    /**
     * Example: server time 1,000,000 ms and progress time 997,000 ms give 997,000 - 996,500 = 500
     * > 0, so the position counts as ahead of live.
     */
    public final boolean isAheadOfLive() {
        long progressTime = progressToTime(progress);
        double liveTime = AppSettings.getInstance().getServerTime();
        // 末端保留 3500ms 缓冲。
        return progressTime - (liveTime - 3500.) > 0;
    }

    public float getBitmapCenter() {
        return bitmapCenter;
    }

    public String getKeyMoveMsg() {
        return keyMoveMsg;
    }

    public long getProgressTime() {
        return progressToTime(progress);
    }

    public final void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Clamps the target to [0, endProgress]. When the clamp leaves progress unchanged, it returns
     * without redrawing or notifying. Example: progress 5 with delta -10 gives target 0.
     */
    public final void moveBy(int delta) {
        int target = progress + delta;
        if (target > endProgress) {
            target = endProgress;
        } else if (target < 0) {
            target = 0;
        }
        if (progress == target) {
            return;
        }
        progress = target;
        invalidate();
        if (seekListener != null) {
            seekListener.onProgressChanged();
        }
    }

    public final String formatTime(int value) {
        date.setTime(progressToTime(value));
        return getSdf().format(date);
    }

    /**
     * The 1000L makes the product a long, so large second counts cannot overflow int arithmetic.
     */
    public final long progressToTime(int value) {
        return baseTime + value * 1000L;
    }

    /**
     * Sets keyMoveMsg to the reason seeking is refused for the current program and channel, or to
     * empty. A null program, no current channel or a free channel always clears it.
     */
    public void updateHintMessage() {
        if (program == null) {
            keyMoveMsg = "";
            return;
        }

        Channel.PinDao channel = CurrentChannelState.current;
        if (channel == null || ChannelUtils.isFreeChannel(channel)) {
            keyMoveMsg = "";
            return;
        }

        // needVip mainly follows playType 1. needLogin covers playType 0 or below, and playType 1
        // when the VIP check is disabled.
        int playType = ChannelAccessChecker.getInstance().getPlayType(program, channel.getPid());
        boolean needVip = playType == 1 || (playType < 0 && ChannelUtils.isFreeChannel(channel));
        boolean needLogin = playType <= 0 || (playType == 1 && !AppConfig.getInstance().vipCheckEnabled);
        // The VIP message comes before the login message. A playType 1 channel is still let
        // through when DocumentStore allows it for the current group id, with an empty id when
        // there is no group.
        if (needVip && AppConfig.getInstance().vipCheckEnabled && !AdRepository.getInstance().isVip()) {
            Channel.PGroup group = CurrentChannelState.currentGroup;
            String groupId = group == null ? "" : group.getGId();
            if (playType != 1 || !DocumentStore.getInstance().isChannelAllowed(channel.getPid(), groupId)) {
                keyMoveMsg = "会员专属回看";
                return;
            }
        }
        // Example: playType 0, login check on and the user logged out gives the login message.
        if (needLogin && AppConfig.getInstance().loginCheckEnabled && !AdRepository.getInstance().isLoggedIn()) {
            keyMoveMsg = "登录可回看";
            return;
        }
        keyMoveMsg = "";
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Cancels any pending tip hide and restarts the tip counters, so the tips replay after a
     * highlight change. It then switches the text colour.
     */
    public void setHighlighted(boolean highlighted) {
        ThreadUtil.getInstance().removeCallbacks(hideTipRunnable);
        resetTipState();
        if (highlighted) {
            textPaint.setColor(highlightColor);
        } else {
            textPaint.setColor(tipColor);
        }
        invalidate();
    }

    public final void startDragging() {
        dragging = true;
    }

    /**
     * Drawn bottom to top: the full background bar, the filled part up to the indicator, the
     * circle, the icon and tips when focused or touched, then the time or live text.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Bar
        barPaint.setColor(barBackgroundColor);
        canvas.drawLine(barStartX, barY, barEndX, barY, barPaint);

        if (isFocused() || touching) {
            barPaint.setColor(barProgressColor);
        } else {
            barPaint.setColor(barUnfocusedColor);
        }
        // Example: barStartX 20, barLength 960, progress 1800 of 3600 gives 20 + 0.5 * 960 = 500.
        indicatorX = barStartX + (float) progress / durationSeconds * barLength;
        canvas.drawLine(barStartX, barY, indicatorX, barY, barPaint);

        barPaint.setColor(indicatorColor);
        canvas.drawCircle(indicatorX, barY, indicatorRadius, barPaint);
        /** indicator 图标*/

        if (isFocused() || touching) {
            // Icon and tips are drawn only in the focused or touched state, and only when all four
            // drawables decode.
            barPaint.setColor(Color.WHITE);

            Bitmap bitmapC = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.timeshift_c);
            Bitmap bitmapZytdTip = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_zytd_tip);
            Bitmap bitmapAokzt = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_aokzt_tip);
            Bitmap bitmapAokbt = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_aokbf_tip);
            if (bitmapC != null && bitmapZytdTip != null && bitmapAokzt != null && bitmapAokbt != null) {
                //缩放
                int w = 20;
                // Icon size depends on the device class. The small-screen check runs last, so it
                // overrides any earlier match.
                if (DeviceType.isCompactLayout()) {
                    w = ScaleSizeUtil.getInstance().scaleWidth(35);
                } else if (DeviceType.isMediumScreen() || DeviceType.isMediumWideScreen()) {
                    w = ScaleSizeUtil.getInstance().scaleWidth(35);
                } else if (DeviceType.isLargeScreen()) {
                    w = ScaleSizeUtil.getInstance().scaleWidth(50);
                }
                if (DeviceType.isSmallScreen()) {
                    w = ScaleSizeUtil.getInstance().scaleWidth(30);
                }

                Bitmap bitmapCScaled = Bitmap.createScaledBitmap(bitmapC, w, w, true);
                //偏移量
                int gap = bitmapCScaled.getHeight() / 2;
                // Keeps the icon inside the view. Example: width 1000, icon 40 px and indicator at
                // 990 give offset 950 instead of 970.
                float offset = indicatorX - gap;
                if (offset < 0) {
                    offset = 0;
                }
                if (gap * 2 + offset > getWidth()) {
                    offset = getWidth() - gap * 2;
                }
                // Stored for getBitmapCenter after the edge clamping, so it can differ from
                // indicatorX near the ends.
                bitmapCenter = offset + bitmapCScaled.getWidth() / 2;


                if (DeviceType.isCompactLayout()) {
                    canvas.drawBitmap(bitmapCScaled, offset - 1, barY - gap - 2, barPaint);
                } else if (DeviceType.isMediumScreen() || DeviceType.isMediumWideScreen()) {
                    canvas.drawBitmap(bitmapCScaled, offset, barY - gap - 3, barPaint);
                } else if (DeviceType.isSmallScreen()) {
                    canvas.drawBitmap(bitmapCScaled, offset, barY - gap - 3, barPaint);
                } else if (DeviceType.isLargeScreen()) {
                    canvas.drawBitmap(bitmapCScaled, offset, barY - gap - 8, barPaint);
                }

                // 提示图缩放
                int width = ScaleSizeUtil.getInstance().scaleWidth(300);
                // Tip sizes start from defaults. The later device checks override them in order,
                // so the last matching check wins.
                int widthOther = ScaleSizeUtil.getInstance().scaleWidth(183);
                int height = ScaleSizeUtil.getInstance().scaleHeight(50);
                int breach = ScaleSizeUtil.getInstance().scaleHeight(45);
                int space = ScaleSizeUtil.getInstance().scaleWidth(35);

                if (DeviceType.isWideGapScreen()) {
                    width = ScaleSizeUtil.getInstance().scaleWidth(300);
                    widthOther = ScaleSizeUtil.getInstance().scaleWidth(183);
                    height = ScaleSizeUtil.getInstance().scaleHeight(50);
                    breach = ScaleSizeUtil.getInstance().scaleHeight(45);
                    space = ScaleSizeUtil.getInstance().scaleWidth(40);
                }
                if (DeviceType.isTallTipScreen()) {
                    width = ScaleSizeUtil.getInstance().scaleWidth(300);
                    widthOther = ScaleSizeUtil.getInstance().scaleWidth(183);
                    height = ScaleSizeUtil.getInstance().scaleHeight(55);
                    breach = ScaleSizeUtil.getInstance().scaleHeight(45);
                    space = ScaleSizeUtil.getInstance().scaleWidth(40);
                }
                if (DeviceType.isLargeLayout()) {
                    width = ScaleSizeUtil.getInstance().scaleWidth(326);
                    widthOther = ScaleSizeUtil.getInstance().scaleWidth(219);
                    height = ScaleSizeUtil.getInstance().scaleHeight(58);
                    breach = ScaleSizeUtil.getInstance().scaleHeight(53);
                    space = ScaleSizeUtil.getInstance().scaleWidth(40);
                }
                if (DeviceType.isWideLayout()) {
                    width = ScaleSizeUtil.getInstance().scaleWidth(326);
                    widthOther = ScaleSizeUtil.getInstance().scaleWidth(219);
                    height = ScaleSizeUtil.getInstance().scaleHeight(58);
                    breach = ScaleSizeUtil.getInstance().scaleHeight(50);
                    space = ScaleSizeUtil.getInstance().scaleWidth(40);
                }
                Bitmap bitmapPause = Bitmap.createScaledBitmap(bitmapZytdTip, width, height, true);
                Bitmap bitmapPlay = Bitmap.createScaledBitmap(bitmapAokzt, widthOther, height, true);
                Bitmap bitmapPlayBack = Bitmap.createScaledBitmap(bitmapAokbt, widthOther, height, true);

                // Tips sit space pixels to the right of the icon. The pause tip is capped at
                // scaled x 1230 and the play tips at scaled x 1330, so they stay on screen.
                offset += space;
                float offsetPlay = offset;
                if (offset > ScaleSizeUtil.getInstance().scaleWidth(1230)) {
                    offset = ScaleSizeUtil.getInstance().scaleWidth(1230);
                }
                if (offsetPlay > ScaleSizeUtil.getInstance().scaleWidth(1330)) {
                    offsetPlay = ScaleSizeUtil.getInstance().scaleWidth(1330);
                }
                // While playing, leftBitmapFrames counts draws. Values 0 to 4 show the pause tip
                // and 5 shows nothing. From 6 on, the right tip shows for rightTipCount 0 to 5,
                // six draws. A held key sets rightTipCount back to -1, so that tip starts over
                // after release.
                if (isPlaying()) {
                    leftBitmapFrames++;
                    if (leftBitmapFrames >= 0 && leftBitmapFrames < 5) {
                        canvas.drawBitmap(bitmapPause, offset, barY - ScaleSizeUtil.getInstance().scaleHeight(gap) - breach, barPaint);
                    } else if (leftBitmapFrames > 5) {
                        if (!keyPressing) {
                            rightTipCount++;
                            if (rightTipCount >= 0 && rightTipCount <= 5) {
                                canvas.drawBitmap(bitmapPlay, offsetPlay, barY - ScaleSizeUtil.getInstance().scaleHeight(gap) - breach, barPaint);
                            }
                        } else {
                            rightTipCount = -1;
                        }
                    }
                } else {
                    // While paused and not yet hidden, this shows the playback tip. It sets both
                    // counters to 5, so on resume leftBitmapFrames becomes 6 and rightTipCount
                    // becomes 6, and neither tip reappears.
                    if (tipCountdown == -1) {
                        rightTipCount = 5;
                        leftBitmapFrames = 5;
                        canvas.drawBitmap(bitmapPlayBack, offsetPlay, barY - ScaleSizeUtil.getInstance().scaleHeight(gap) - breach, barPaint);
                    }
                    // A hide is posted every paused frame; hideTipRunnable sets tipCountdown to 0,
                    // which ends the tip, and redraws.
                    ThreadUtil.getInstance().postDelayed(hideTipRunnable, 5000);
                }
            }
        }

        // Text
        String tip;
        // At the live edge the label reads liveText. Otherwise it is the formatted timestamp of
        // progress.
        if (progress == endProgress && liveEdge) {
            tip = liveText;
        } else {
            tip = formatTime(progress);
        }
        textHalfWidth = textPaint.measureText(tip) / 2;
        textX = indicatorX;
        // The label is centred on the indicator unless half its width would pass a bar end. Then
        // it is anchored left or right and moved outward by textGap.
        if (indicatorX - textHalfWidth < barStartX) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            textX -= textGap;
        } else if (indicatorX + textHalfWidth > barEndX) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textX += textGap;
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        canvas.drawText(tip, textX, barY + textOffset, textPaint);
    }

    /**
     * Left is ignored at 0 and right at endProgress or ahead of live. Repeat key events during a
     * held key are swallowed, because SeekHandler does the repeating. A blocked state reports
     * keyMoveMsg instead of moving. Otherwise the first step happens now and repeats begin after
     * 500 ms. Down is consumed so it does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (progress <= 0) {
                    return true;
                }
                if (keyPressing) {
                    return true;
                }
                if (!TextUtils.isEmpty(keyMoveMsg)) {
                    if (seekListener != null) {
                        seekListener.onPlayBlocked(keyMoveMsg, program != null ? program.getStart() : -1L);
                    }
                    return true;
                }
                keyPressing = true;
                keyStartProgress = progress;
                // Drops any pending repeat first, so only one repeat loop runs even if a previous
                // release was missed.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 500);
                moveBy(-keyStepSeconds);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (progress >= endProgress) {
                    return true;
                }
                if (isAheadOfLive()) {
                    ToastUtil.showToast(AppContext.context, "暂不支持超前点播");
                    return true;
                }
                if (keyPressing) {
                    return true;
                }
                if (!TextUtils.isEmpty(keyMoveMsg)) {
                    if (seekListener != null) {
                        seekListener.onPlayBlocked(keyMoveMsg, program != null ? program.getStart() : -1L);
                    }
                    return true;
                }
                keyPressing = true;
                keyStartProgress = progress;
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(1, 500);
                moveBy(keyStepSeconds);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releasing left or right stops the repeat and resets the key state. It then reports the new
     * position once, unless that position is ahead of live. Enter or center confirms unless ahead
     * of live or blocked, then still passes the event to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyUp(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handler.removeCallbacksAndMessages(null);
                keyPressing = false;
                keyStartProgress = -1;
                keyStepSeconds = 10;
                if (isAheadOfLive()) {
                    return true;
                }
                if (seekListener != null && progress != lastReportedProgress) {
                    // The live-edge report uses 0 instead of a timestamp.
                    if (progress == endProgress && liveEdge) {
                        // 处于直播点时以 0 回传。
                        seekListener.onSeekFinished(0);
                    } else {
                        seekListener.onSeekFinished(progressToTime(progress));
                    }
                    // Reporting ends the touch styling, and recording lastReportedProgress stops a
                    // second release at the same spot from reporting again.
                    clearTouching();
                    lastReportedProgress = progress;
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (isAheadOfLive()) {
                    return true;
                }
                if (!TextUtils.isEmpty(keyMoveMsg)) {
                    if (seekListener != null) {
                        seekListener.onPlayBlocked(keyMoveMsg, program == null ? -1 : program.getStart());
                    }
                    return true;
                }
                if (seekListener != null) {
                    seekListener.onConfirm();
                }
                invalidate();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * -1 puts all three tip counters back at their start, so the next draws replay the tip
     * sequence.
     */
    public void resetTipState() {
        leftBitmapFrames = -1;
        tipCountdown = -1;
        rightTipCount = -1;
    }

    /**
     * Posted from onDraw while paused. Setting tipCountdown to 0 stops the playback tip from being
     * drawn on the next frame.
     */
    public Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipCountdown = 0;
            invalidate();
        }
    };


    /**
     * Pixel x of progress, recomputed at the start of each onDraw and reused for the icon and text
     * placement.
     */
    public float indicatorX;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        w = getWidth();
        h = getHeight();

        // Example: width 1000 and barPadding 20 give barLength 960 from x 20 to x 980. The bar
        // sits 20 px above the bottom edge.
        barLength = w - 2 * barPadding;
        barY = h - barPadding;
        barStartX = barPadding;
        barEndX = w - barPadding;
        // Recomputed here and in setTimeRange, since it depends on both the pixel geometry and the
        // time range.
        indicatorLimitX = barStartX + (float) endProgress / durationSeconds * barLength;

        textPaint.getFontMetrics(fontMetrics);
        // In Paint.FontMetrics, top is negative and bottom positive. This puts the text baseline
        // below the bar with textTopGap of extra space.
        textOffset = -fontMetrics.top - fontMetrics.bottom + textTopGap;
    }

    /**
     * Any event marks the view as touching, so the focused styling and tips are drawn. Returning
     * true keeps the whole gesture here. A down starts dragging at once. An up without a drag acts
     * as a tap: it seeks to that point and reports. A cancel ends the drag through stopDragging,
     * which still reports a changed position.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touching = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                beginTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateProgressFromTouch(event);
                } else if (Math.abs(event.getX() - downX) > touchSlop) {
                    beginTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateProgressFromTouch(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    startDragging();
                    updateProgressFromTouch(event);
                    stopDragging();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopDragging();
                    setPressed(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Uses the same reporting rule as a key release: once per changed position, with 0 at the live
     * edge. touching is cleared only when a report is sent.
     */
    public final void stopDragging() {
        dragging = false;
        if (seekListener != null && progress != lastReportedProgress) {
            if (progress == endProgress && liveEdge) {
                seekListener.onSeekFinished(0);
            } else {
                seekListener.onSeekFinished(progressToTime(progress));
            }
            clearTouching();
            lastReportedProgress = progress;
        }
    }

    public final void clearTouching() {
        if (touching) {
            touching = false;
            invalidate();
        }
    }

    /**
     * Asks the parent not to intercept, so a scrolling container does not take over the horizontal
     * drag.
     */
    public final void beginTouch(MotionEvent event) {
        setPressed(true);
        startDragging();
        updateProgressFromTouch(event);
        requestParentNoIntercept();
    }

    /**
     * Maps x to seconds and truncates with the int cast. Example: barStartX 20, barLength 960,
     * duration 3600 and x 260 give 240 / 960 * 3600 = 900. Like moveBy, it stays silent when the
     * value is unchanged.
     */
    public final void updateProgressFromTouch(MotionEvent event) {
        float x = event.getX();
        int target;
        if (x >= indicatorLimitX) {
            target = endProgress;
        } else if (x <= barStartX) {
            target = 0;
        } else {
            target = (int) ((x - barStartX) / barLength * durationSeconds);
        }
        if (progress == target) {
            return;
        }
        progress = target;
        invalidate();
        if (seekListener != null) {
            seekListener.onProgressChanged();
        }
    }

    /**
     * All times are epoch milliseconds, converted to whole seconds from start. Example: start 0,
     * end 3,600,000 and liveEnd 1,800,000 give duration 3600, endProgress 1800 and liveEdge true.
     * A liveEnd past end clamps endProgress to duration and clears liveEdge. lastReportedProgress
     * takes the selected position, so it is never reported as a seek.
     */
    public void setTimeRange(long start, long end, long liveEnd, long selected, int sourceIndex) {
        this.sourceIndex = sourceIndex;
        baseTime = start;
        durationSeconds = (int) ((end - start) / 1000);
        endProgress = (int) ((liveEnd - start) / 1000);
        progress = (int) ((selected - start) / 1000);
        if (endProgress > durationSeconds) {
            endProgress = durationSeconds;
            liveEdge = false;
        } else {
            liveEdge = true;
        }
        indicatorLimitX = barStartX + (float) endProgress / durationSeconds * barLength;
        lastReportedProgress = progress;
        invalidate();
    }

    /**
     * Sets progress with no clamping, no redraw and no listener call.
     */
    public void setProgressValue(int progress) {
        this.progress = progress;
    }

    public void setBarProgressColor(@ColorInt int color) {
        barProgressColor = color;
    }

    public void setIndicatorOuterColor(@ColorInt int indicatorOuterColor) {
        this.indicatorOuterColor = indicatorOuterColor;
    }

    public void setOnSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * Read by onDraw to pick the tip. It does not redraw by itself.
     */
    public void setPlay(boolean play) {
        this.playing = play;
    }

    /**
     * keyMoveMsg is recomputed here, so it reflects the channel and account state at the moment of
     * this call.
     */
    public void setShowProgram(ProgramOuterClass.Program program) {
        this.program = program;
        updateHintMessage();
    }

    /**
     * onSeekFinished receives epoch milliseconds, or 0 at the live edge. onPlayBlocked receives
     * keyMoveMsg and the program start, or -1 when there is no program.
     */
    public interface SeekListener {
        void onProgressChanged();

        void onSeekFinished(long progressTime);

        void onConfirm();

        void onPlayBlocked(String errMsg, long startTime);
    }
}

/*
 * A text clock that shows the app's current time. When attached, it creates a ticker that formats
 * AppBootstrap's current time and reschedules itself on the next whole second of uptime. In
 * playback mode, a smaller tag is appended, chosen by whether playbackTime is later than the
 * server time. start() and stop() flip the detached flag that each tick checks, and detaching also
 * unregisters the settings observer. Ticking starts on attach only if the "KEY_Time_Screen"
 * setting is true, which is its default.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.norrovex.uicompat.scale.ScaleTextView;

import core.base.common.util.AppBootstrap;
import core.base.common.ad.AppSettings;

import java.util.Calendar;

public class TvLiveClock extends ScaleTextView {

    /**
     * Volatile because stop() may be called from a thread other than the one running the ticker.
     */
    public volatile boolean detached = false;
    public String timeFormat;
    public Calendar calendar;
    /**
     * Start time of the content being played back, compared with the server time to choose the
     * tag.
     */
    public long playbackTime;
    public boolean playback = false;
    public SettingsObserver settingsObserver;

    public TvLiveClock(Context context) {
        super(context);
        initClock(context);
    }

    public TvLiveClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    public final void initClock(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // Any change under system settings re-reads the time format, while the clock is attached.
        settingsObserver = new SettingsObserver();

        updateTimeFormat();
    }

    /**
     * Always true, so timeFormat is always "k:mm".
     */
    private boolean get24HourMode() {
        return true;
    }

    public final void updateTimeFormat() {
        timeFormat = get24HourMode() ? "k:mm" : "h:mm";
    }

    /**
     * Takes effect on the next tick; it does not redraw by itself.
     */
    public void setShiftTime(boolean play, long startTime) {
        playback = play;
        playbackTime = startTime;
    }

    public void start() {
        detached = false;
        // Requires an earlier attach, since mTicker is only created in onAttachedToWindow.
        mTicker.run();
    }

    public void stop() {
        detached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
    }

    public class SettingsObserver extends ContentObserver {

        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Re-reads the format whenever anything under system settings changes while the view
            // is attached.
            updateTimeFormat();
        }
    }

    public Handler mHandler;
    public Runnable mTicker;

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        // A new handler and ticker are made on every attach, so a re-attached clock runs a fresh
        // chain.
        mHandler = new Handler();
        mTicker = new Runnable() {

            @Override
            public void run() {
                // A detached clock drops out here without rescheduling, which ends the tick chain.
                if (calendar == null || TextUtils.isEmpty(timeFormat) || detached) {
                    return;
                }
                try {
                    calendar.setTimeInMillis(AppBootstrap.getInstance(getContext()).getCurrentTime());
                    CharSequence newTime = DateFormat.format(timeFormat, calendar);
                    if (newTime == null) {
                        return;
                    }
                    if (playback) {
                        SpannableString content = SpannableString.valueOf("");
                        if(playbackTime > AppSettings.getInstance().getServerTime()){
                            content = new SpannableString(newTime+ "  (抢先看)");
                        }else{
                            content = new SpannableString(newTime+ "  (回看中)");
                        }
                        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) ScaleSizeUtil.getInstance().scaleTextSize(28));
                        // The last five characters are the bracketed tag, drawn at a smaller size;
                        // the two spaces before it keep the normal size.
                        content.setSpan(span, content.length() - 5, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        setText(content);
                    } else {
                        setText(newTime);
                    }
                    invalidate();
                    // Schedule the next tick on the next whole second
                    long now = SystemClock.uptimeMillis();
                    // Rounds up to the next full second of uptime, for example now 12345 gives
                    // next 13000, so updates line up with second boundaries.
                    long next = now + (1000 - now % 1000);
                    mHandler.postAtTime(mTicker, next);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        };
        // With the setting off, the ticker exists but does not run until start() is called.
        if (!AppSettings.getInstance().getBoolean("KEY_Time_Screen", true)) {
            return;
        }
        mTicker.run();
    }
}

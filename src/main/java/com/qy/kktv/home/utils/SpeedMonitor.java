/*
 * A single shared instance samples this app's received-byte counter from TrafficStats on the main
 * looper. startSpeedMonitor stores the uid and a baseline and posts the sampler. Each run turns
 * the bytes since the previous run into a per-second rate, hands the text to the listener, and
 * reposts itself while running is set. stopSpeedMonitor clears the flag and the pending post.
 */
package com.qy.kktv.home.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Measures the app's download speed once a second while the loading view shows, and reports it
 * as text ("128KB/s", "1.2MB/s") on the main thread.
 */
public class SpeedMonitor {
    private static final SpeedMonitor instance = new SpeedMonitor();
    private static final long PERIOD = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeedListener listener;
    private int uid = -1;
    private long lastBytes;
    private long lastTime;
    private boolean running;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            long bytes = received();
            long now = System.currentTimeMillis();
            // Elapsed time is at least 1 ms, so the rate never divides by zero; a counter that
            // went backwards reports 0. Example: 131072 new bytes over 1000 ms give 131072 * 1000
            // / 1000 = 131072 B/s.
            long elapsed = Math.max(1, now - lastTime);
            long perSecond = bytes < lastBytes ? 0 : (bytes - lastBytes) * 1000 / elapsed;
            lastBytes = bytes;
            lastTime = now;
            if (listener != null) {
                listener.updateSpeed(format(perSecond));
            }
            if (running) {
                handler.postDelayed(this, PERIOD);
            }
        }
    };

    public interface SpeedListener {
        void updateSpeed(String speed);
    }

    public static SpeedMonitor getInstance() {
        return instance;
    }

    public void setCallSpeed(SpeedListener listener) {
        this.listener = listener;
    }

    public void startSpeedMonitor(Context context) {
        uid = context.getApplicationInfo().uid;
        // Dropping a pending sample first keeps a repeated start from running two chains at once.
        handler.removeCallbacks(sample);
        lastBytes = received();
        lastTime = System.currentTimeMillis();
        running = true;
        handler.postDelayed(sample, PERIOD);
    }

    public void stopSpeedMonitor() {
        // Clearing the flag also stops a sample that is already running from posting itself again.
        running = false;
        handler.removeCallbacks(sample);
    }

    private long received() {
        long bytes = uid < 0 ? TrafficStats.UNSUPPORTED : TrafficStats.getUidRxBytes(uid);
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }

    /**
     * Below 1 MiB the rate is shown in whole kilobytes, truncated, so 131072 gives 128KB/s; from
     * 1048576 up it has one decimal, so 2097152 gives 2.0MB/s.
     */
    static String format(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
        }
        return bytesPerSecond / 1024 + "KB/s";
    }
}

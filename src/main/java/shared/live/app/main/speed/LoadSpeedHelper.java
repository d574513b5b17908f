/*
 * Samples this app's received-byte counter every second on the main thread and passes the
 * difference, formatted, to the callback. start sets the baseline and schedules run, which
 * reschedules itself until stop removes it.
 */
package shared.live.app.main.speed;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.Locale;

/**
 * The download speed while a channel loads, once a second, as text ("512KB/s", "1.2MB/s").
 */
public class LoadSpeedHelper implements Runnable {

    public interface SpeedCallback {
        void onSpeed(String text);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SpeedCallback callback;
    /**
     * -1 means no baseline; run then reports 0.
     */
    private long lastBytes = -1;

    public LoadSpeedHelper(SpeedCallback callback) {
        this.callback = callback;
    }

    /** Starts measuring; immediately also gives a first reading of 0. */
    public void start(boolean immediately) {
        // Removing first keeps repeated start calls from running two sampling loops.
        handler.removeCallbacks(this);
        lastBytes = TrafficStats.getUidRxBytes(Process.myUid());
        if (immediately) {
            callback.onSpeed(format(0));
        }
        handler.postDelayed(this, 1000);
    }

    public void stop() {
        handler.removeCallbacks(this);
        lastBytes = -1;
    }

    @Override
    public void run() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        // A counter that went backwards, or a missing baseline, reads as 0 rather than a negative
        // speed.
        long perSecond = lastBytes < 0 || bytes < lastBytes ? 0 : bytes - lastBytes;
        lastBytes = bytes;
        callback.onSpeed(format(perSecond));
        handler.postDelayed(this, 1000);
    }

    static String format(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
        }
        // Below 1 MiB, integer division truncates: 1536 gives "1KB/s" and 1000 gives "0KB/s".
        // Above it, 1572864 gives "1.5MB/s".
        return (bytesPerSecond / 1024) + "KB/s";
    }
}

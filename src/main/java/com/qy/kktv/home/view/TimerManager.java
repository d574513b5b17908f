package com.qy.kktv.home.view;

import android.os.Handler;
import android.os.Looper;

/**
 * The menu's idle timer: every key in the menu restarts it; when it runs out the menu closes.
 */
public class TimerManager {
    /** How long the menu stays open without a key. */
    public static final long IDLE_MILLIS = 20 * 1000;
    /**
     * Single instance, so every caller restarts the same timer.
     */
    private static final TimerManager instance = new TimerManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideMenu = () -> MenuManager.getInstance().hideMenu();

    public static TimerManager getInstance() {
        return instance;
    }

    public void resetTimer() {
        // Removing first keeps only one hide pending; the menu closes 20 s after the last reset.
        handler.removeCallbacks(hideMenu);
        handler.postDelayed(hideMenu, IDLE_MILLIS);
    }
}

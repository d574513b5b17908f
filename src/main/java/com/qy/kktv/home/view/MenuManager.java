package com.qy.kktv.home.view;

import com.qy.kktv.BaseMenuFragment;

/**
 * Knows the menu panel on screen, so that the idle timer can close it.
 */
public class MenuManager {
    private static final MenuManager instance = new MenuManager();
    private BaseMenuFragment menu;

    public static MenuManager getInstance() {
        return instance;
    }

    public void setMenu(BaseMenuFragment menu) {
        this.menu = menu;
        resetTimer();
    }

    /** Starts the idle time again: the menu closes when the viewer does nothing for a while. */
    public void resetTimer() {
        // Opening a menu always starts the idle time.
        TimerManager.getInstance().resetTimer();
    }

    /** Hides the registered menu if it is still showing. */
    public void hideMenu() {
        BaseMenuFragment current = menu;
        // The reference stays after the menu hides, so these checks guard a removed or hidden
        // panel.
        if (current != null && current.isAdded() && !current.isHidden()) {
            current.hideSelf();
        }
    }
}

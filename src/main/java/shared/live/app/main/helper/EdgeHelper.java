package shared.live.app.main.helper;

import android.app.Activity;

/**
 * The screen's left edge, where a tap opens the menu instead of the channel list.
 */
public class EdgeHelper {
    /** Share of the screen's width, from the left, that counts as the menu zone. */
    private static final float MENU_ZONE = 0.15f;

    public static boolean isInMenuZone(Activity activity, float x) {
        int width = activity.getWindow().getDecorView().getWidth();
        // Before layout the width is 0, and no x is in the zone. Example: at 1920 wide, x up to
        // 288 counts.
        return width > 0 && x <= width * MENU_ZONE;
    }
}

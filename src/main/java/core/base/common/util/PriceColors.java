package core.base.common.util;

import android.content.Context;

import app.base.core.util.DeviceType;
import app.common.base.AppContext;

/**
 * Theme colours of the price line and the price ticker, as colour resource ids. The colours
 * are the app's own resources, found by name; until the app has them (or has started) a framework
 * colour stands in.
 */
public class PriceColors {

    /** The accent of a highlighted (focused) price: crumb in the crumb theme, else the focused VIP text colour. */
    public static int getHighlightColorRes() {
        // In the crumb theme this is crumb, otherwise the focused VIP text colour.
        return colorRes(DeviceType.isCrumbTheme() ? "color_crumb" : "color_viptxt_focus", android.R.color.white);
    }

    /** The plain, dimmed text colour used instead of the VIP gradient in gray mode. */
    public static int getTextColorRes() {
        return colorRes("white_50", android.R.color.darker_gray);
    }

    private static int colorRes(String name, int fallback) {
        Context context = AppContext.context;
        // Before the app has started there is no context to look names up in.
        if (context == null) {
            return fallback;
        }
        // getIdentifier gives 0 when no colour of that name exists, and then the fallback is used.
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id != 0 ? id : fallback;
    }
}

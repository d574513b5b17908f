/*
 * Holds twelve int constants for notification drawables as static final fields, grouped in a final
 * class that code reads only through these static fields.
 */
package androidx.fragment;

public final class R$drawable {
    /**
     * The private constructor blocks creating instances, so the class works only as a namespace.
     */
    private R$drawable() {
    }

    /**
     * Values rise by one in declaration order, from 2131165402 here to 2131165413 on the last
     * field.
     */
    public static final int notification_action_background = 2131165402;

    public static final int notification_bg = 2131165403;

    public static final int notification_bg_low = 2131165404;

    public static final int notification_bg_low_normal = 2131165405;

    public static final int notification_bg_low_pressed = 2131165406;

    public static final int notification_bg_normal = 2131165407;

    public static final int notification_bg_normal_pressed = 2131165408;

    public static final int notification_icon_background = 2131165409;

    public static final int notification_template_icon_bg = 2131165410;

    public static final int notification_template_icon_low_bg = 2131165411;

    public static final int notification_tile_bg = 2131165412;

    public static final int notify_panel_notification_icon_bg = 2131165413;
}

package tv.common.core.util;

import android.content.Context;

/**
 * Answers which programmes of a channel the viewer may watch, and fetches the programme guide.
 */
public class ChannelAccessChecker {
    private static final ChannelAccessChecker INSTANCE = new ChannelAccessChecker();
    private Context context;

    public static ChannelAccessChecker getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}

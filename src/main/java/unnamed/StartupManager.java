package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qy.kktv.home.utils.PrefsStore;

/**
 * The start's own channel: a launch intent with the extra "channelId" (another app or the
 * launcher asking for a channel) is taken as the channel to start with (PrefsStore's cid); a launch
 * without it stores "no", so the loader goes back to the channel watched last.
 */
public class StartupManager {
    private static final StartupManager instance = new StartupManager();

    public static StartupManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only an Activity has a launch intent; other contexts leave the stored cid as it is.
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = ((Activity) context).getIntent();
        String channelId = intent == null ? null : intent.getStringExtra("channelId");
        // Every start overwrites cid, so a channel asked for once is not reused at the next plain
        // start.
        new PrefsStore(context).putCid(PrefsStore.KEY_CID, TextUtils.isEmpty(channelId) ? "no" : channelId);
    }
}

package d.n.a.j;

import java.util.HashMap;
import java.util.Map;

import shared.base.core.user.AdRepository;

/**
 * The viewer's rights on what plays now: which streams the plugin may switch to, and the walls and
 * dialogs the screen shows when the rights run out (through {@link Callback}).
 */
public class DocumentStore {
    private static final DocumentStore INSTANCE = new DocumentStore();

    private final Map<String, Long> skippedStreams = new HashMap<>();
    private Callback callback;
    private int actPosition = -1;
    private boolean streamTried;

    public interface Callback {
        void onVipRequired(boolean prompt);

        void onDismissDialogs();

        void onCountdown(int visibility);

        void onShowImage(String url);

        void onShowVipAnimation();

        void onRefresh();

        void onShiftReminder(int warnTime);
    }

    public static DocumentStore getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }

    /** The plugin found the stream at src unusable: it is skipped until the time has passed. */
    public void negativeNextStream(String src, long timeOutMilli) {
        skippedStreams.put(src, System.currentTimeMillis() + timeOutMilli);
    }

    /** The plugin found only members' streams: the membership wall is shown. */
    public void setShowVipBg(boolean show) {
        if (show && callback != null) {
            callback.onVipRequired(true);
        }
    }

    /** The plugin switched to the stream at this position by itself. */
    public void actStream(int position) {
        actPosition = position;
    }

    /** A members' stream may be tried once per channel by a viewer without membership. */
    public boolean canStreamActTry() {
        if (AdRepository.getInstance().isVip()) {
            return true;
        }
        if (streamTried) {
            return false;
        }
        streamTried = true;
        return true;
    }

    /** Higher definitions than the one at this position are for members only. */
    public boolean nextHighDef(int position) {
        return AdRepository.getInstance().isVip() && position >= actPosition;
    }
}

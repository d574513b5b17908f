package shared.base.core.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import shared.base.core.player.CurrentChannelState;
import shared.base.core.util.ToastUtil;
import tv.common.core.util.NetworkUtil;

/**
 * Watches the network while the home screen is in front: it tells the viewer when the network is
 * lost, and has the channel played again when it comes back.
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public interface Listener {
        void onNetworkChanged(boolean available);
    }

    private Context context;
    private Listener listener;
    /**
     * Taken as up until start reads the real state.
     */
    private boolean available = true;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity, Listener l) {
        // The application context is kept, so the activity is not held after stop.
        context = activity.getApplicationContext();
        listener = l;
        available = NetworkUtil.isAvailable(context);
    }

    public void stop() {
        context = null;
        listener = null;
    }

    /** The connectivity changed: acts only on a real change between up and down. */
    public void onNetworkChanged() {
        // Changes outside start and stop are ignored.
        if (context == null) {
            return;
        }
        boolean now = NetworkUtil.isAvailable(context);
        // Only a switch between up and down acts: two down events in a row give one toast.
        if (now == available) {
            return;
        }
        // On recovery, the replay broadcast goes only to this app's package, and only when a
        // channel is current.
        available = now;
        if (!now) {
            ToastUtil.showToast(context, "网络连接已断开，请检查网络");
        } else if (CurrentChannelState.current != null) {
            // The home screen plays the channel again on its replay action.
            context.sendBroadcast(new Intent("ACTION_TriggerRePlay").setPackage(context.getPackageName()));
        }
        // The listener hears of the change after the toast or replay.
        if (listener != null) {
            listener.onNetworkChanged(now);
        }
    }
}

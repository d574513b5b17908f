package tv.common.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.system.miui.cool.iptv.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.common.base.AppContext;

/**
 * Whether the device has a connected network right now, and whether the internet answers.
 */
public class NetworkUtil {
    /**
     * This is the connect timeout in milliseconds for each address. With three addresses that all
     * time out, the check takes up to 9 s.
     */
    private static final int PROBE_TIMEOUT = 3000;

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /** What a reachability check found. */
    public interface NetworkCallback {
        void onNetworkError();

        void onNetworkSuccess();
    }

    /**
     * Checks on a new thread whether any of the "host:port" addresses takes a connection, and
     * answers on that thread. When the setting network_probe_hosts names addresses, those are
     * checked in their place.
     */
    public static void checkNetwork(String[] hosts, NetworkCallback callback) {
        final String[] probe = probeHosts(hosts);
        // With no addresses at all, the check reports an error.
        new Thread(() -> {
            boolean reached = false;
            for (String host : probe) {
                // lastIndexOf splits at the last colon, so "::1:53" gives host "::1" and port 53.
                // An entry with no colon or no number throws a RuntimeException and is skipped
                // like an unreachable one.
                int colon = host.lastIndexOf(':');
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host.substring(0, colon),
                            Integer.parseInt(host.substring(colon + 1))), PROBE_TIMEOUT);
                    reached = true;
                    // The first address reached is enough, and the rest are not tried.
                    break;
                } catch (IOException | RuntimeException e) {
                    // not reached: the next address
                }
            }
            if (reached) {
                callback.onNetworkSuccess();
            } else {
                callback.onNetworkError();
            }
        }, "NetworkCheck").start();
    }

    private static String[] probeHosts(String[] hosts) {
        Context context = AppContext.context;
        String[] setting = context == null ? null : context.getResources().getStringArray(R.array.network_probe_hosts);
        // An empty setting falls back to the caller's addresses.
        return setting == null || setting.length == 0 ? hosts : setting;
    }
}

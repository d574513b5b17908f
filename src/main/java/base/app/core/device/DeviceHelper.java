package base.app.core.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.live.Channel;
import d.n.a.b0.ThreadUtil;
import shared.base.core.channel.ChannelUtils;

/**
 * The viewer's self-built channels on this device, kept in preferences, and the page where they
 * are added.
 */
public class DeviceHelper {
    /**
     * Holds the application context only, so no screen is kept alive by it.
     */
    private static DeviceHelper instance;
    private final SharedPreferences prefs;
    private static final String KEY_SELF_BUILD = "self_build";
    private final Context context;
    private SelfBuildServer server;
    private QrContentCallback pendingQr;

    /** Told the address of the page where the viewer adds self-built channels. */
    public interface QrContentCallback {
        void onQrContent(String qrcode);
    }

    private DeviceHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("device_channels", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context.getApplicationContext());
        }
    }

    public static DeviceHelper getInstance(Context context) {
        init(context);
        return instance;
    }

    /** The self-built channels, in the order they were added. */
    public List<Channel.PinDao> getSelfBuildChannels() {
        List<Channel.PinDao> channels = new ArrayList<>();
        try {
            // Stored as a JSON array of {id, name, url}. A missing key reads as an empty list.
            JSONArray saved = new JSONArray(prefs.getString(KEY_SELF_BUILD, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject o = saved.getJSONObject(i);
                // The url is stored but not read here.
                channels.add(Channel.PinDao.newBuilder().setPid(o.getString("id")).setPName(o.getString("name")).build());
            }
        } catch (JSONException e) {
            Log.w("DeviceHelper", "self-built channels unreadable: " + e.getMessage());
        }
        return channels;
    }

    /** The self-built channel with this id, or null. */
    public Channel.PinDao findChannel(String id) {
        for (Channel.PinDao channel : getSelfBuildChannels()) {
            // Reads preferences again on every call. A null id matches only a channel whose id is
            // null.
            if (TextUtils.equals(id, channel.getPid())) {
                return channel;
            }
        }
        return null;
    }

    /** Empties the self-built channels and tells the channel list ("refreshSelfBuild"). */
    public void clearSelfBuild() {
        prefs.edit().remove(KEY_SELF_BUILD).apply();
        notifyChanged();
    }

    private void notifyChanged() {
        // Limited to this app's package, so only its own receivers get it.
        context.sendBroadcast(new Intent("refreshSelfBuild").setPackage(context.getPackageName()));
    }

    /**
     * Adds the channels (name and address) that are not there yet and tells the channel list
     * ("refreshSelfBuild").
     */
    public synchronized void addSelfBuild(List<String[]> channels) {
        // Synchronized because the page's server thread calls this, and the read-change-write of
        // the preference must not interleave.
        try {
            JSONArray saved = new JSONArray(prefs.getString(KEY_SELF_BUILD, "[]"));
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < saved.length(); i++) {
                ids.add(saved.getJSONObject(i).getString("id"));
            }
            for (String[] channel : channels) {
                // The id depends only on the address. The same address sent twice, even in one
                // upload, is added once and keeps the first name. Two addresses with the same
                // hashCode also share an id.
                String id = ChannelUtils.PREFIX + Integer.toHexString(channel[1].hashCode());
                if (!ids.contains(id)) {
                    ids.add(id);
                    saved.put(new JSONObject().put("id", id).put("name", channel[0]).put("url", channel[1]));
                }
            }
            // apply writes in the background, and the broadcast below follows it.
            prefs.edit().putString(KEY_SELF_BUILD, saved.toString()).apply();
        } catch (JSONException e) {
            Log.w("DeviceHelper", "self-built channels not saved: " + e.getMessage());
            // On failure nothing is saved and no broadcast is sent.
            return;
        }
        notifyChanged();
    }

    /**
     * Opens the page where self-built channels are added (on this device, in the local network)
     * and tells its address on the main thread.
     */
    public void requestQrContent(final QrContentCallback callback) {
        // Only the latest callback is answered. A newer request or cancelRequest causes an older
        // one to be dropped on delivery.
        pendingQr = callback;
        ThreadUtil.getInstance().execute(() -> {
            final String address;
            try {
                // Opening the socket is kept off the main thread. If it fails, the callback is
                // never called.
                address = server().start();
            } catch (IOException e) {
                Log.w("DeviceHelper", "self-build page not opened: " + e.getMessage());
                return;
            }
            ThreadUtil.getInstance().runOnMain(() -> {
                // Checked again at delivery, so a cancel between start and delivery wins.
                if (pendingQr == callback) {
                    pendingQr = null;
                    callback.onQrContent(address);
                }
            });
        });
    }

    /** Drops a pending address request and closes the page. */
    public void cancelRequest() {
        pendingQr = null;
        // Creates the server if there is none. Stopping a stopped server does nothing.
        server().stop();
    }

    /**
     * Synchronized so the background start and a cancel share one server.
     */
    private synchronized SelfBuildServer server() {
        if (server == null) {
            server = new SelfBuildServer(this::addSelfBuild);
        }
        return server;
    }
}

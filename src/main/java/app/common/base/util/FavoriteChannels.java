/*
 * Keeps favourite channel ids as one comma-joined preference string and reads them afresh on every
 * call, so no cached copy can go stale. Add and remove read the list, change it, and write back
 * only when something changed; getCollectedList turns the ids into channels in the order they were
 * added.
 */
package app.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.live.Channel;
import app.common.base.AppContext;
import shared.base.core.channel.ChannelSession;

/**
 * The viewer's favourite channels (收藏), kept by id in preferences in the order they were added.
 */
public class FavoriteChannels {
    private static final String PREFS = "collect_channels";
    private static final String KEY_IDS = "ids";
    private static final FavoriteChannels INSTANCE = new FavoriteChannels();

    public static FavoriteChannels getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private List<String> ids() {
        String saved = prefs().getString(KEY_IDS, "");
        List<String> ids = new ArrayList<>();
        // The empty check matters, since splitting an empty string yields one empty id; a saved
        // "12,40" gives [12, 40].
        if (!TextUtils.isEmpty(saved)) {
            ids.addAll(Arrays.asList(saved.split(",")));
        }
        return ids;
    }

    private void save(List<String> ids) {
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // ids() call already sees the change.
        prefs().edit().putString(KEY_IDS, TextUtils.join(",", ids)).apply();
    }

    public boolean isCollected(Channel.PinDao channel) {
        return channel != null && ids().contains(channel.getPid());
    }

    public void addCollect(Channel.PinDao channel) {
        List<String> ids = ids();
        // A known id is skipped, so each id is kept once: adding 40 to [12, 40] writes nothing.
        if (channel != null && !ids.contains(channel.getPid())) {
            ids.add(channel.getPid());
            save(ids);
        }
    }

    public void removeCollect(Channel.PinDao channel) {
        List<String> ids = ids();
        if (channel != null && ids.remove(channel.getPid())) {
            save(ids);
        }
    }

    /** The favourites that the current channel list still holds. */
    public List<Channel.PinDao> getCollectedList() {
        List<Channel.PinDao> channels = new ArrayList<>();
        for (String id : ids()) {
            // Ids the current channel list lacks are left out of the result but stay saved.
            Channel.PinDao channel = ChannelSession.getInstance().findById(id);
            if (channel != null) {
                channels.add(channel);
            }
        }
        return channels;
    }
}

package shared.base.core.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norrovex.base.entity.ProRegionEntity;
import com.norrovex.core.util.ChannelLoadFinisher;
import com.quatetec.tvsdk.api.ChannelDataLoadCallback;
import com.quatetec.tvsdk.plugin.PluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.live.Channel;
import shared.base.core.util.PlaylistCache;

/**
 * The channel list the app plays from: its groups and channels, and the lookups by number, id
 * and name. It starts from the cached list and is replaced by what the TV SDK's plugin loads.
 */
public class ChannelSession {
    /**
     * Created eagerly, so every caller shares one channel list from the first call on.
     */
    private static final ChannelSession INSTANCE = new ChannelSession();

    /**
     * Replaced as a whole and never changed in place, so a reader keeps a consistent list while
     * iterating. It is empty until a list loads, so lookups return empty or null before then.
     */
    private volatile List<Channel.PGroup> groups = Collections.emptyList();
    private Context context;

    public static ChannelSession getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a channel list ready: the cached one at once if there is one, then the backend's
     * through the plugin. done runs once, when a list first is there (or loading failed).
     */
    public void load(Context ctx, Runnable done) {
        // The application context is kept because the session outlives the screen that started
        // loading.
        context = ctx.getApplicationContext();
        boolean ready = false;
        try {
            String cached = PlaylistCache.get(context).read();
            if (!TextUtils.isEmpty(cached)) {
                // The cache counts as ready only when it decodes, parses and has at least one
                // group.
                ready = updatePlaylist(Channel.Plist.parseFrom(Base64.decode(cached, Base64.DEFAULT)));
            }
        } catch (Exception e) {
            Log.w("ChannelSession", "cached playlist unreadable: " + e.getMessage());
        }
        if (ready && done != null) {
            done.run();
        }
        // When done already ran for the cache, the fetch gets null, so done never runs twice.
        fetch(ready ? null : done);
    }

    /** Loads the list again from the backend (membership changes what it holds). */
    public void reloadChannels() {
        if (context != null) {
            fetch(null);
        }
    }

    private void fetch(Runnable done) {
        PluginManager.loadAllChannels(new ChannelDataLoadCallback() {
            @Override
            public void onLoaded(byte[] playlist) {
                try {
                    // Only a list with groups replaces the current one, is cached and sets the
                    // region. An empty response keeps the old list and cache.
                    if (updatePlaylist(Channel.Plist.parseFrom(playlist))) {
                        PlaylistCache.get(context).write(playlist);
                        ChannelLoadFinisher.setArea(PluginManager.getRegion());
                    }
                } catch (Exception e) {
                    Log.w("ChannelSession", "playlist unreadable: " + e.getMessage());
                }
                // done runs even when the response was unusable, so the caller is never left
                // waiting.
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onFailed(String reason) {
                Log.w("ChannelSession", "playlist not loaded: " + reason);
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /** Takes a new list; an empty or missing one is refused and the old list stays. */
    public boolean updatePlaylist(Channel.Plist plist) {
        if (plist == null || plist.getGroupsCount() == 0) {
            return false;
        }
        // The copy is unmodifiable, so callers of getGroups cannot change the session's list.
        groups = Collections.unmodifiableList(new ArrayList<>(plist.getGroupsList()));
        return true;
    }

    public List<Channel.PGroup> getGroups() {
        return groups;
    }

    /** Every channel once, in list order. */
    public List<Channel.PinDao> getAllChannels() {
        // Channels are deduplicated by pid across groups. A channel in two groups appears once,
        // where it first occurs.
        List<Channel.PinDao> all = new ArrayList<>();
        for (Channel.PGroup group : groups) {
            for (Channel.PinDao channel : group.getPsList()) {
                boolean seen = false;
                for (Channel.PinDao other : all) {
                    if (ChannelUtils.isSameChannel(other, channel)) {
                        seen = true;
                        break;
                    }
                }
                if (!seen) {
                    all.add(channel);
                }
            }
        }
        return all;
    }

    /** The local channels of the region, in list order. */
    public List<Channel.PinDao> getRegionChannels(ProRegionEntity region) {
        List<Channel.PinDao> channels = new ArrayList<>();
        for (Channel.PinDao channel : getAllChannels()) {
            // A channel with no region never matches, and a null region gives an empty list.
            if (region != null && !TextUtils.isEmpty(channel.getRegion())
                    && TextUtils.equals(channel.getRegion(), region.getCode())) {
                channels.add(channel);
            }
        }
        return channels;
    }

    public Channel.PinDao findByNumber(int number) {
        for (Channel.PinDao channel : getAllChannels()) {
            if (channel.getPNumber() == number) {
                return channel;
            }
        }
        return null;
    }

    public Channel.PinDao findById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (Channel.PinDao channel : getAllChannels()) {
            if (id.equals(channel.getPid())) {
                return channel;
            }
        }
        return null;
    }

    /** By name, ignoring case and surrounding spaces. */
    public Channel.PinDao findByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String wanted = name.trim();
        for (Channel.PinDao channel : getAllChannels()) {
            // Both sides are trimmed and compared ignoring case, so " News " matches "news".
            if (wanted.equalsIgnoreCase(channel.getPName().trim())) {
                return channel;
            }
        }
        return null;
    }

    /**
     * By id; where buildId is given, the channel with that id and build id first, else the one
     * with that id.
     */
    public Channel.PinDao find(String id, String buildId) {
        if (!TextUtils.isEmpty(buildId)) {
            for (Channel.PinDao channel : getAllChannels()) {
                // A match on both id and build id wins. Without one, the first channel with the id
                // is returned.
                if (TextUtils.equals(id, channel.getPid()) && buildId.equals(channel.getBuildId())) {
                    return channel;
                }
            }
        }
        return findById(id);
    }

    public Channel.PGroup findGroup(String groupId) {
        for (Channel.PGroup group : groups) {
            if (TextUtils.equals(groupId, group.getGId())) {
                return group;
            }
        }
        return null;
    }

    /** The first group that holds the channel. */
    public Channel.PGroup getGroupOf(Channel.PinDao channel) {
        // Groups are searched in list order, and the channel is matched by pid.
        for (Channel.PGroup group : groups) {
            for (Channel.PinDao p : group.getPsList()) {
                if (ChannelUtils.isSameChannel(p, channel)) {
                    return group;
                }
            }
        }
        return null;
    }
}

package com.qy.kktv.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrovex.base.entity.CollectBeanData;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.SelfBeanData;

import java.util.ArrayList;
import java.util.List;

/**
 * The kktv screen's settings, kept in the app's preferences: plain values by key, the last
 * channel and category, hidden categories, the saved favourites, and the favourites and
 * self-built channels of this run.
 */
public class AppConfig {
    private static final String PREFS = "kktv_config";
    private static final String KEY_COLLECT = "collect";
    private static final String KEY_SELF_BUILD = "self_build_collect";
    private static final AppConfig instance = new AppConfig();

    private final Gson gson = new Gson();
    private final List<DataChannel> tempCollect = new ArrayList<>();
    private final List<DataChannel> selfCollect = new ArrayList<>();

    public static AppConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Goes through KkApplication.get(), so it works whichever Application runs.
        return KkApplication.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Stores a boolean, int, long or string under the key. */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its string form; a null value is stored as "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public String getString(String key) {
        // A missing key reads as "", never null.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Whether the app starts with the box (settings "开机自启动"). */
    public void setAutoBoot(boolean autoBoot) {
        putBoolean("kk_auto_boot", autoBoot);
    }

    /** Forgets every setting and this run's favourites and self-built channels. */
    public void clear() {
        // Removes every key in this file, the saved favourites and self-built channels included.
        prefs().edit().clear().apply();
        tempCollect.clear();
        selfCollect.clear();
    }

    /** The category the viewer watched last. */
    public String getLastCateId() {
        return getString("last_cate_id");
    }

    /** The epg id of the channel played last. */
    public String getLastPlayChannelId() {
        return getString("last_play_channel_id");
    }

    /** Codes of the categories the viewer hid, separated by "#". */
    public String getDeleteType() {
        return getString("delete_type");
    }

    /** Whether the self-built category shows its icon. */
    public boolean getShowIcon() {
        return getBoolean("show_icon", true);
    }

    /** Whether a newer version waits to be installed. */
    public void setIsNeedUpdate(boolean needUpdate) {
        putBoolean("is_need_update", needUpdate);
    }

    /** The saved favourites (never null). */
    public CollectBeanData getCollect() {
        String json = getString(KEY_COLLECT);
        // With nothing saved, or JSON that parses to null, an empty object is returned instead.
        CollectBeanData data = TextUtils.isEmpty(json) ? null : gson.fromJson(json, CollectBeanData.class);
        return data != null ? data : new CollectBeanData();
    }

    /** Saves the channel among the favourites that the loader reads at each start, or takes it out. */
    public void saveCollect(DataChannel channel, boolean add) {
        CollectBeanData data = getCollect();
        List<CollectBeanData.BeanCollect> kept = new ArrayList<>();
        for (CollectBeanData.BeanCollect collect : data.getData()) {
            // An existing entry for the same epg id is always dropped first, so adding moves the
            // channel to the end and it never appears twice.
            if (!TextUtils.equals(collect.getChannelId(), channel.getEpgId())) {
                kept.add(collect);
            }
        }
        if (add) {
            kept.add(new CollectBeanData.BeanCollect(channel.getEpgId(), channel.getCateIdParent(),
                    String.valueOf(channel.getChannelNum()), channel.getChannelName()));
        }
        data.setData(kept);
        putString(KEY_COLLECT, gson.toJson(data));
    }

    /** The saved self-built channels, or null if there are none. */
    public SelfBeanData getSelfBuildCollect() {
        String json = getString(KEY_SELF_BUILD);
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, SelfBeanData.class);
    }

    /** Registers a self-built channel for this run. */
    public void addSelfCollect(DataChannel channel) {
        // Duplicates are judged by DataChannel's equals.
        if (channel != null && !selfCollect.contains(channel)) {
            selfCollect.add(channel);
        }
    }

    /** Adds a channel to this run's favourites. */
    public void addTempCollect(DataChannel channel) {
        if (channel != null && !tempCollect.contains(channel)) {
            tempCollect.add(channel);
        }
    }

    /** This run's favourites. */
    public List<DataChannel> getTempCollect() {
        // This is the live list; changes by the caller change this run's favourites.
        return tempCollect;
    }

    /** The favourite with this epg id, or null. */
    public DataChannel findCollectChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        for (DataChannel channel : tempCollect) {
            // Calling equals on channelId, which is known non-empty, lets a channel without an epg
            // id simply not match.
            if (channelId.equals(channel.getEpgId())) {
                return channel;
            }
        }
        return null;
    }
}

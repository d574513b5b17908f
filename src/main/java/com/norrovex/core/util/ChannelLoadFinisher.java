package com.norrovex.core.util;

import android.util.Log;

import com.norrovex.base.entity.ProRegionEntity;
import com.quatetec.tvsdk.plugin.PluginManager;

import java.util.Arrays;
import java.util.List;

import common.app.core.util.JsonUtil;

import d.n.a.b0.ThreadUtil;

/**
 * What the channel list brought with it once loaded: the viewer's area, as the backend located
 * it, which events carry.
 */
public class ChannelLoadFinisher {
    private static volatile String area = "";
    /** The regions that local channels belong to, once loaded; null before. */
    public static volatile List<ProRegionEntity> regions;

    public static String getArea() {
        return area;
    }

    public static void setArea(String value) {
        // Null is stored as "", so getArea never returns null.
        area = value == null ? "" : value;
    }

    /** Loads the region list from the TV SDK in the background, then runs done on the main thread. */
    public static void loadRegions(final Runnable done) {
        ThreadUtil.getInstance().execute(() -> {
            try {
                ProRegionEntity[] list = JsonUtil.fromJson(PluginManager.getRegions(), ProRegionEntity[].class);
                // A failed or null parse keeps the previous list, which stays null on the first
                // load.
                if (list != null) {
                    // Arrays.asList gives a fixed-size list, so callers cannot add to it or remove
                    // from it.
                    regions = Arrays.asList(list);
                }
            } catch (Exception e) {
                Log.w("ChannelLoadFinisher", "regions not loaded: " + e.getMessage());
            }
            // done runs even when loading failed, so it must check regions for null.
            ThreadUtil.getInstance().runOnMain(done);
        });
    }
}

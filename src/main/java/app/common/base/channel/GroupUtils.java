package app.common.base.channel;

import android.text.TextUtils;

import api.live.Channel;

/**
 * The groups the channel list adds to the backend's own: the viewer's favourites, the videos on
 * the device, all channels, and the viewer's self-built channels. Each is a group without
 * channels of its own, told apart by its id.
 */
public class GroupUtils {
    /**
     * These ids must not match any backend group id, because the is-methods tell groups apart only
     * by id.
     */
    public static final String FAVORITE_ID = "group_favorite";
    public static final String DEVICE_ID = "group_device";
    public static final String ALL_ID = "group_all";
    public static final String SELF_BUILD_ID = "group_selfbuild";

    public static Channel.PGroup favoriteGroup() {
        // Each call builds a fresh group carrying only an id and a name, with no channels.
        return group(FAVORITE_ID, "我的收藏");
    }

    public static Channel.PGroup allGroup() {
        return group(ALL_ID, "全部频道");
    }

    public static Channel.PGroup selfBuildGroup() {
        return group(SELF_BUILD_ID, "自建频道");
    }

    public static boolean isFavoriteGroup(Channel.PGroup group) {
        return is(group, FAVORITE_ID);
    }

    public static boolean isDeviceGroup(Channel.PGroup group) {
        return is(group, DEVICE_ID);
    }

    public static boolean isAllGroup(Channel.PGroup group) {
        return is(group, ALL_ID);
    }

    public static boolean isSelfBuildGroup(Channel.PGroup group) {
        return is(group, SELF_BUILD_ID);
    }

    private static Channel.PGroup group(String id, String name) {
        return Channel.PGroup.newBuilder().setGId(id).setGName(name).build();
    }

    private static boolean is(Channel.PGroup group, String id) {
        // A null group never matches. TextUtils.equals copes with a null id.
        return group != null && TextUtils.equals(group.getGId(), id);
    }
}

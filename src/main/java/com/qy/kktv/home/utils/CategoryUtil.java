package com.qy.kktv.home.utils;

import com.qy.lekan.home.d.DataType;

/**
 * The kinds of categories of the channel menu: the server's region category (type "region"),
 * and the tabs the loader adds: local channels, favourites, self-built channels, share codes.
 */
public class CategoryUtil {

    /** The server's category of regional channels. */
    public static boolean isRegion(DataType type) {
        // The region category is matched by type, with case ignored. The other tabs are matched by
        // exact category id.
        return type != null && "region".equalsIgnoreCase(type.getType());
    }

    /** The local-channels tab (channels of the viewer's province). */
    public static boolean isLocalSetting(DataType type) {
        return hasId(type, DataType.LOCAL_NATIVE_STR);
    }

    /** The favourites tab. */
    public static boolean isFavoriteCategory(DataType type) {
        // Either the favourites id or the favourites type marks the tab; one of them is enough.
        return type != null && (hasId(type, DataType.ID_COLLECT_STR)
                || DataType.FAVORITE_CATEGORY_IDENTIFIER.equals(type.getType()));
    }

    /** The self-built channels tab (its channels are the viewer's own list). */
    public static boolean isCustomCategory(DataType type) {
        return hasId(type, DataType.ID_SELFBUILD_STR);
    }

    /** The self-built channels tab, whose list starts with an "add" entry. */
    public static boolean isSelfBuildCategory(DataType type) {
        // The same test as isCustomCategory: one tab under two names.
        return isCustomCategory(type);
    }

    /** The share-code tab (channels brought in with a code). */
    public static boolean isShareGroup(DataType type) {
        return hasId(type, DataType.ID_SHARECODE_STR);
    }

    private static boolean hasId(DataType type, String id) {
        return type != null && id.equals(type.getCateId());
    }
}

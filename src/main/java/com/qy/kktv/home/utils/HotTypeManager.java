package com.qy.kktv.home.utils;

import com.qy.lekan.home.d.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The "hot" categories (central, satellite and loop channels) the channel loader picks out.
 */
public class HotTypeManager {
    private static final HotTypeManager instance = new HotTypeManager();
    private List<DataType> hotTypes = new ArrayList<>();

    public static HotTypeManager getInstance() {
        return instance;
    }

    public void setHotTypes(List<DataType> hotTypes) {
        // null is stored as an empty list, so the field is never null. The list passed in is kept
        // itself, not copied.
        this.hotTypes = hotTypes == null ? new ArrayList<>() : hotTypes;
    }
}

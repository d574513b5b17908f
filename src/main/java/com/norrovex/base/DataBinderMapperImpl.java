/*
 * Maps data-binding layout ids and tags to generated binding classes for one layout,
 * fragment_channelpopad. getDataBinder first turns a layout id into a local index through
 * layoutIds, then checks the view's tag against the expected tag string before it builds the
 * binding. getLayoutId turns a tag back into the layout resource. BrIdLookup names
 * binding-variable ids, and the base adapters mapper is reported as the only dependency.
 */
package com.norrovex.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.common.databinding.FragmentChannelpopadBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Only id 0, the catch-all binding id "_all", is registered, so convertBrIdToString returns
     * null for any other id.
     */
    public static class BrIdLookup {
        public static final SparseArray<String> brIdNames;

        static {
            brIdNames = new SparseArray<>(1);
            brIdNames.put(0, "_all");
        }
    }

    public static class LayoutIdLookup {
        public static final HashMap<String, Integer> tagToId;

        static {
            tagToId = new HashMap<>(1);
            tagToId.put("layout/fragment_channelpopad_0", R.layout.fragment_channelpopad);
        }
    }

    public static final SparseIntArray layoutIds;

    static {
        layoutIds = new SparseIntArray(1);
        // Local index 1 stands for fragment_channelpopad. SparseIntArray.get returns 0 for ids
        // that are not listed, and getDataBinder treats 0 as a layout this mapper does not handle.
        layoutIds.put(R.layout.fragment_channelpopad, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int id) {
        return BrIdLookup.brIdNames.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A view inflated without its data-binding tag cannot be matched to a layout variant,
            // so this throws instead of returning null.
            if (tag == null) {
                throw new RuntimeException(
                        "view must have a tag"
                );
            }
            if (localizedLayoutId == 1) {
                if ("layout/fragment_channelpopad_0".equals(tag)) {
                    return new FragmentChannelpopadBindingImpl(component, view);
                }
                throw new IllegalArgumentException(
                        "The tag for fragment_channelpopad is invalid. Received: " + tag
                );
            }
        }
        // Null tells the caller that this mapper does not own the layout, for example any id other
        // than R.layout.fragment_channelpopad.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag maps to 0, the same value returned for a null tag.
        Integer layoutId = LayoutIdLookup.tagToId.get(tag);
        return layoutId != null ? layoutId : 0;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // Only the first view's tag is checked, and this path returns null whether or not the
        // layout is known.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException(
                        "view must have a tag"
                );
            }
        }
        return null;
    }
}

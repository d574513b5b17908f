/*
 * Region list filled from the static ChannelLoadFinisher.regions. loadRegions sets the adapter
 * data and selection. Focus events and selectNext or selectPrevious report each region to
 * RegionSelectListener together with the group that setGroup last stored, which is null before the
 * first setGroup call. Overstep codes from the adapter are turned into onMenuToggled calls.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.miaokan.ui.widget.CarveLineVerticalGridView;
import com.norrovex.base.entity.ProRegionEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;

import core.live.client.main.adapter.listener.ItemFocusedListener;
import core.live.client.main.adapter.listener.OverstepListener;
import core.live.client.main.view.list.adapter.RegionAdapter;
import com.norrovex.core.util.ChannelLoadFinisher;
import shared.base.core.channel.GroupItem;

import java.util.List;

/**
 * Vertical list of regions for a channel. Focusing or stepping onto a region notifies the listener
 * with the current group.
 */
public class RegionView extends CarveLineVerticalGridView {

    public RegionAdapter adapter;
    public RegionSelectListener selectListener;
    public int selectedIndex;
    public GroupItem group;

    public interface RegionSelectListener {
        void onRegionSelected(GroupItem entity, ProRegionEntity region);

        void onMenuToggled(boolean selected);
    }

    public RegionView(Context context) {
        this(context, null);
    }

    public RegionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RegionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScaleSizeUtil.getInstance().scaleView(this);
    }

    @Override
    public void initItems() {
        adapter = new RegionAdapter();
        setAdapter(adapter);
        adapter.setOnItemViewFocusedListener(new ItemFocusedListener() {
            @Override
            public void onItemFocused(View v, Presenter.ViewHolder vh, Object item, int position, boolean focused) {
                // The adapter is told whether this row is the grid's selected position so it can
                // style focus and selection together. The region is reported on every focus event,
                // including loss of focus.
                adapter.updateItemFocus(v, vh, item, position, focused, getSelectedPosition() == position);
                if (item instanceof ProRegionEntity) {
                    if (selectListener != null) {
                        selectListener.onRegionSelected(group, (ProRegionEntity) item);
                    }
                }
            }
        });
    }

    public void selectNext() {
        if (adapter == null) {
            return;
        }
        int pos = getSelectedPosition();
        ++pos;
        // At the last row nothing moves and the listener is not called.
        if (pos >= adapter.count()) {
            return;
        }
        // old is one below pos; the adapter receives both so it can move the selected mark.
        int old = getSelectedPosition();
        setSelectedPosition(pos);
        adapter.onSelectionChanged(old, pos);
        Object item = adapter.getItem(pos);
        if (item instanceof ProRegionEntity) {
            if (selectListener != null) {
                selectListener.onRegionSelected(group, (ProRegionEntity) item);
            }
        }
    }

    /**
     * Returns false when nothing moved, which happens at the first row or when there is no
     * adapter.
     */
    public boolean selectPrevious() {
        if (adapter == null) {
            return false;
        }
        int pos = getSelectedPosition();
        --pos;
        if (pos < 0) {
            return false;
        }
        int old = getSelectedPosition();
        setSelectedPosition(pos);
        adapter.onSelectionChanged(old, pos);
        Object item = adapter.getItem(pos);
        if (item instanceof ProRegionEntity) {
            if (selectListener != null) {
                selectListener.onRegionSelected(group, (ProRegionEntity) item);
            }
        }
        return true;
    }

    /**
     * The selectedIndex argument is ignored here. Only the group is stored.
     */
    public void setGroup(GroupItem group, int selectedIndex) {
        this.group = group;
    }

    public void loadRegions(int selectedIndex, boolean selected) {
        // Regions come from a shared static list rather than from the group; a null or empty list
        // leaves the view unchanged.
        List<ProRegionEntity> regions = ChannelLoadFinisher.regions;
        if (regions == null || regions.size() <= 0) {
            return;
        }
        // The adapter's selection is set before setData, and the grid position is set to the same
        // index.
        adapter.setSelection(selectedIndex, selected);
        adapter.setData(regions);
        setSelectedPosition(selectedIndex);
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The listener is replaced on every load. Code 0 calls onMenuToggled(true) and then falls
        // through to return true like codes 1 and 3. Code 2 calls onMenuToggled(false), and other
        // codes return false so the grid handles them.
        adapter.setOverstepListener(new OverstepListener() {
            @Override
            public boolean onOverstep(View v, Presenter.ViewHolder vh, int overstepView) {
                switch (overstepView) {
                    case 0:
                        if (selectListener != null) {
                            selectListener.onMenuToggled(true);
                        }
                    case 1:
                    case 3:
                        return true;
                    case 2:
                        if (selectListener != null) {
                            selectListener.onMenuToggled(false);
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public void setSelectListener(RegionSelectListener l) {
        selectListener = l;
    }
}

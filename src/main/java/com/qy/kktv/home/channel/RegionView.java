package com.qy.kktv.home.channel;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.kktv.R;
import com.qy.lekan.home.d.AreaEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RegionManager;

/**
 * The menu's region column, shown for the region category: the provinces; focus on one reports it
 * (the menu then lists its channels), LEFT and RIGHT leave the column (overstepBorder 0 and 2).
 */
public class RegionView {
    private VerticalGridView listView;
    private final RegionAdapter adapter = new RegionAdapter();
    /**
     * The last focused row; refresh resets it to 0.
     */
    private int selected;
    private RegionListener listener;

    public void initView(ViewGroup layout) {
        listView = layout.findViewById(R.id.region_list);
        listView.setAdapter(adapter);
    }

    public void initData() {
        // getRegions must not return null, because addAll throws on null.
        adapter.setData(RegionManager.getInstance().getRegions());
    }

    /** Reloads the provinces and marks the first. */
    public void refresh() {
        selected = 0;
        initData();
        listView.setSelectedPosition(0);
    }

    /** Marks the given province. */
    public void updateRegion(AreaEntity area) {
        // Rows are matched by region code, so another object with the same code still finds its
        // row.
        int index = adapter.indexOf(area);
        if (index >= 0) {
            selected = index;
            listView.setSelectedPosition(index);
        }
    }

    /** Focuses the marked province; false when there is none. */
    public boolean requestFocus(int position) {
        if (adapter.getItemCount() == 0) {
            return false;
        }
        // An out-of-range position, -1 included, falls back to the last selected row.
        int target = position >= 0 && position < adapter.getItemCount() ? position : selected;
        listView.setSelectedPosition(target);
        return listView.requestFocus();
    }

    public void setRegionView(RegionListener listener) {
        this.listener = listener;
    }

    private class RegionAdapter extends RecyclerView.Adapter<RegionHolder> {
        private final List<AreaEntity> regions = new ArrayList<>();

        void setData(List<AreaEntity> list) {
            regions.clear();
            regions.addAll(list);
            notifyDataSetChanged();
        }

        int indexOf(AreaEntity area) {
            if (area == null) {
                return -1;
            }
            for (int i = 0; i < regions.size(); i++) {
                if (regions.get(i).getCode().equals(area.getCode())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return regions.size();
        }

        @Override
        public RegionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RegionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kktv_item_menu_text, parent, false));
        }

        @Override
        public void onBindViewHolder(RegionHolder holder, int position) {
            AreaEntity area = regions.get(position);
            holder.nameView.setText(area.getShortName());
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && listener != null) {
                    // selected is updated before the callback, which gets both the previous and
                    // the new row.
                    int previous = selected;
                    selected = holder.getAdapterPosition();
                    listener.selectedItem(area, previous, selected);
                }
            });
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                // Key-up events and a missing listener leave the key to the grid.
                if (event.getAction() != KeyEvent.ACTION_DOWN || listener == null) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return listener.overstepBorder(0, holder.getAdapterPosition());
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && listener.isChannelVisible()) {
                    return listener.overstepBorder(2, holder.getAdapterPosition());
                }
                return false;
            });
        }
    }

    private static class RegionHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        RegionHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.menu_text);
        }
    }
}

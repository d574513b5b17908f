/*
 * The menu's channel column: one VerticalGridView fed by a private ChannelAdapter. updateData
 * takes either a category's list or a region's list from ChannelDataManager, together with the
 * channel to mark as playing. For a self-built category, the adapter puts an "add" row at position
 * 0, so adapter positions run one ahead of list indexes; indexOf and channelAt convert between the
 * two. Rows report focus to the listener, clicks to epgListener.onChangeChannel or showChooseMode,
 * and LEFT or RIGHT to overStep along with currentType. The field selected is written by row focus
 * and read by requestFocus as its fallback.
 */
package com.qy.kktv.home.channel;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.kktv.R;
import com.qy.kktv.home.utils.CategoryUtil;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.lekan.home.d.AreaEntity;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;

import java.util.ArrayList;
import java.util.List;

import unnamed.LivePresenter;

/**
 * The menu's channel column: the channels of a category or of a region, the playing one marked.
 * OK plays the channel; a self-built category starts with an "add" entry that opens the mode tip.
 * LEFT and RIGHT hand focus to the neighbouring columns (overStep 0 and 2).
 */
public class ChannelView {
    private VerticalGridView listView;
    private final ChannelAdapter adapter = new ChannelAdapter();
    /**
     * The category sent with overStep. For a region it is the manager's local category, not an
     * entry from the category column.
     */
    private DataType currentType;
    /**
     * Adapter position of the last focused row, counting the add row when there is one.
     */
    private int selected;
    private EpgMenuListener epgListener;
    private OnChannelSelectListener listener;

    public interface OnChannelSelectListener {
        void hideSelf();

        boolean isShowProgram();

        void itemSelect(DataChannel channel, boolean hasFocus, int type);

        /** Focus leaves the column: 2 = to the right, 0 = to the left. */
        void overStep(int state, DataType currentType);

        void programRequest(DataChannel currentChannel);

        void showChooseMode();
    }

    public void initView(ViewGroup layout) {
        listView = layout.findViewById(R.id.channel_list);
        listView.setAdapter(adapter);
    }

    public void initData() {
        // Resets the fallback, so the next requestFocus without a playing row lands on the top
        // row.
        selected = 0;
    }

    /** Shows a category's channels. */
    public void updateData(DataType type) {
        currentType = type;
        List<DataChannel> list = ChannelDataManager.getInstance().getDataTypeList(type);
        // The add row appears only for self-built categories. The playing channel is read from
        // LivePresenter at this moment and is not updated later.
        adapter.setData(list, CategoryUtil.isSelfBuildCategory(type), LivePresenter.getCurrentPlayChannel());
    }

    /** Shows a region's channels of the region category. */
    public void updateData(AreaEntity area, DataChannel playing) {
        // Region channels belong to the local category, so overStep reports that category while a
        // region is shown.
        currentType = ChannelDataManager.getInstance().getLocalType();
        List<DataChannel> list = area == null ? null
                : ChannelDataManager.getInstance().getAreaChannelList(area.getCode());
        // Regions never get an add row. A null area leaves the column empty.
        adapter.setData(list, false, playing);
    }

    /** Focuses the row at position; -1: the playing channel's row, else the last selected one. */
    public void requestFocus(int position) {
        // An empty column has no row to focus, and focus stays where it is.
        if (adapter.getItemCount() == 0) {
            return;
        }
        int target = position;
        // Example with 5 rows: a position of -1 or 7 falls back to the playing channel's row when
        // it is listed, otherwise to selected capped at 4.
        if (target < 0 || target >= adapter.getItemCount()) {
            int playing = adapter.indexOf(LivePresenter.getCurrentPlayChannel());
            target = playing >= 0 ? playing : Math.min(selected, adapter.getItemCount() - 1);
        }
        listView.setSelectedPosition(target);
        listView.requestFocus();
    }

    public boolean isVisible() {
        // Visible only when the list and its direct parent are both VISIBLE; an ancestor further
        // up is not checked.
        View parent = (View) listView.getParent();
        return listView.getVisibility() == View.VISIBLE && parent != null && parent.getVisibility() == View.VISIBLE;
    }

    public void setEpglistener(EpgMenuListener epgListener) {
        this.epgListener = epgListener;
    }

    public void setChannelSelectItem(OnChannelSelectListener listener) {
        this.listener = listener;
    }

    private void onRowKey(int keyCode) {
        // With no listener the key does nothing, yet the row's key listener still consumes it, so
        // focus does not move.
        if (listener == null) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            listener.overStep(2, currentType);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            listener.overStep(0, currentType);
        }
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelHolder> {
        private final List<DataChannel> channels = new ArrayList<>();
        private boolean addEntry;
        private DataChannel playing;

        void setData(List<DataChannel> list, boolean addEntry, DataChannel playing) {
            // The adapter keeps its own copy of the list, so changes to the manager's list appear
            // only after the next setData.
            channels.clear();
            if (list != null) {
                channels.addAll(list);
            }
            this.addEntry = addEntry;
            this.playing = playing;
            // Every row is rebound, which also refreshes the playing mark and each row's click
            // target.
            notifyDataSetChanged();
        }

        /**
         * Example: with an add row, the channel at list index 2 is at position 3. A null or
         * unknown channel gives -1.
         */
        int indexOf(DataChannel channel) {
            int index = channel == null ? -1 : channels.indexOf(channel);
            return index < 0 ? -1 : index + (addEntry ? 1 : 0);
        }

        /**
         * With an add row, position 0 maps to index -1 and returns null; onBindViewHolder treats
         * that null as the add row.
         */
        DataChannel channelAt(int position) {
            int index = position - (addEntry ? 1 : 0);
            return index >= 0 && index < channels.size() ? channels.get(index) : null;
        }

        @Override
        public int getItemCount() {
            return channels.size() + (addEntry ? 1 : 0);
        }

        @Override
        public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChannelHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kktv_item_menu_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(ChannelHolder holder, int position) {
            DataChannel channel = channelAt(position);
            // A null here means the add row: it shows "+" and no VIP badge.
            if (channel == null) {
                holder.numView.setText("+");
                holder.nameView.setText(R.string.kktv_menu_add_self);
                holder.vipView.setVisibility(View.GONE);
            } else {
                holder.numView.setText(String.valueOf(channel.getChannelNum()));
                holder.nameView.setText(channel.getChannelName());
                holder.vipView.setVisibility(channel.isVip() ? View.VISIBLE : View.GONE);
            }
            // The playing row is marked through the view's selected state, compared with equals;
            // the add row is never marked.
            holder.itemView.setSelected(channel != null && channel.equals(playing));
            // The listener captures the channel bound at this moment; a later rebind replaces it.
            holder.itemView.setOnClickListener(v -> {
                if (channel == null) {
                    if (listener != null) {
                        listener.showChooseMode();
                    }
                } else if (epgListener != null) {
                    epgListener.onChangeChannel(channel);
                }
            });
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    // getAdapterPosition counts the add row, and the same position is passed to
                    // itemSelect as its third argument.
                    selected = holder.getAdapterPosition();
                    if (listener != null) {
                        listener.itemSelect(channel, true, selected);
                    }
                }
            });
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down of LEFT or RIGHT is consumed. UP and DOWN pass through to the
                // grid, which moves between rows.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    onRowKey(keyCode);
                    return true;
                }
                return false;
            });
        }
    }

    private static class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView numView;
        final TextView nameView;
        final View vipView;

        ChannelHolder(View itemView) {
            super(itemView);
            numView = itemView.findViewById(R.id.channel_num);
            nameView = itemView.findViewById(R.id.channel_name);
            vipView = itemView.findViewById(R.id.channel_vip);
        }
    }
}

/*
 * Binds channel rows for a leanback presenter list and tracks two positions apart: the row holding
 * focus, reported through onFocusChanged, and the highlighted row, which is drawn selected. Each
 * bind reads the number setting, the playing channel and the favourite store afresh, so a change
 * to any of them shows once that row is refreshed.
 */
package app.tv.live.ui.main.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import api.live.Channel;
import app.common.base.util.FavoriteChannels;
import app.ui.tv.grid.presenter.ItemListAdapter;
import core.base.common.ad.AppSettings;
import shared.base.core.channel.ChannelUtils;
import shared.base.core.player.CurrentChannelState;

/**
 * The rows of the channel column: number, name and the favourite mark. The playing channel is
 * drawn in the accent colour, the marked row (the list's selection while focus is elsewhere)
 * with a light background.
 */
public class ChannelAdapter extends ItemListAdapter {
    private final Context context;
    private int focusedPosition = -1;
    /**
     * -1 means no row has this role; refreshItem skips it.
     */
    private int highlightPosition = -1;

    public static class ChannelViewHolder extends Presenter.ViewHolder {
        public final TextView numView;
        public final TextView nameView;
        public final ImageView collectIcon;

        public ChannelViewHolder(View view) {
            super(view);
            numView = view.findViewById(R.id.item_channel_num);
            nameView = view.findViewById(R.id.item_channel_name);
            collectIcon = view.findViewById(R.id.item_channel_collect);
        }
    }

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        ChannelViewHolder vh = (ChannelViewHolder) holder;
        Channel.PinDao channel = (Channel.PinDao) item;
        // The number is blank when it is not above zero or the show-number setting is off; the
        // default true must match the one DetailItems uses for that switch.
        vh.numView.setText(channel.getPNumber() > 0 && AppSettings.getInstance().getBoolean("KEY_SHOW_CNNum", true) ? String.valueOf(channel.getPNumber()) : "");
        vh.nameView.setText(channel.getPName());
        // Only the channel equal to the playing one gets the accent colour; every other row is set
        // back to white, as recycled rows keep their last colour.
        vh.nameView.setTextColor(context.getResources().getColor(
                ChannelUtils.isSameChannel(channel, CurrentChannelState.current) ? R.color.color_txt : R.color.white));
        vh.collectIcon.setVisibility(FavoriteChannels.getInstance().isCollected(channel) ? View.VISIBLE : View.GONE);
        // Set on every bind, so a recycled row that was once highlighted is cleared.
        vh.view.setSelected(position == highlightPosition);
    }

    /** Shows the row again (its favourite mark changed). */
    public void refreshItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void onFocusChanged(int position, boolean focused) {
        if (focused) {
            focusedPosition = position;
        } else if (focusedPosition == position) {
            focusedPosition = -1;
        }
    }

    /** The row that has the focus, or -1. */
    public int getFocusedPosition() {
        return focusedPosition;
    }

    /** Marks the list's selected row. */
    public void updateSelected(int position) {
        setHighlightPosition(position);
    }

    public void setHighlightPosition(int position) {
        int old = highlightPosition;
        highlightPosition = position;
        // The old row is refreshed to drop the mark and the new one to gain it; -1 on either side
        // fails the bounds check and is skipped.
        refreshItem(old);
        refreshItem(position);
    }
}

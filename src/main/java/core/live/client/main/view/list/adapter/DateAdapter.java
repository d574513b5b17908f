/*
 * Shows the guide's days as text rows and marks at most one of them as selected. Each row is a
 * plain TextView whose text is the DateItem label. setItemSelected records the selected position
 * and asks for the affected row to be refreshed. The selected state is applied from that position
 * when the row is bound.
 */
package core.live.client.main.view.list.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.ui.tv.grid.presenter.ItemListAdapter;

/**
 * The days of the programme guide; the day whose programmes show is marked as selected.
 */
public class DateAdapter extends ItemListAdapter {
    /**
     * Payload token sent with each selection change notification.
     */
    private static final Object SELECTION = new Object();
    /**
     * -1 means no day is selected, so no row shows as selected.
     */
    private int selectedPosition = -1;

    /** A day of the guide: a time in it (milliseconds), its distance from today in days and its label. */
    public static class DateItem {
        public final long time;
        public final int day;
        public final String label;

        public DateItem(long time, int day, String label) {
            this.time = time;
            this.day = day;
            this.label = label;
        }
    }

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        ((TextView) holder.view).setText(((DateItem) item).label);
        holder.view.setSelected(position == selectedPosition);
    }

    public void setItemSelected(int position, boolean selected) {
        if (selected) {
            selectedPosition = position;
        } else if (selectedPosition == position) {
            selectedPosition = -1;
        }
        // An out-of-range position still updates selectedPosition but notifies nothing; otherwise
        // only the given row is refreshed.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position, SELECTION);
        }
    }
}

package core.live.client.main.view.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.norrovex.base.entity.ProRegionEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.ui.tv.grid.presenter.ItemListAdapter;

/**
 * The rows of the region column: the region's short name. The chosen region keeps a light
 * background while the focus is elsewhere; the focused row is drawn white, the others dimmed.
 */
public class RegionAdapter extends ItemListAdapter {
    private int selectedIndex = -1;
    private boolean markSelected;

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_text, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        ProRegionEntity region = (ProRegionEntity) item;
        TextView name = holder.view.findViewById(R.id.item_list_text);
        // The short name when there is one. A null or empty short name falls back to the full
        // name.
        name.setText(region.getShortName() == null || region.getShortName().isEmpty() ? region.getName() : region.getShortName());
        // The state comes from the row's own focus and the stored choice.
        updateItemFocus(holder.view, holder, item, position, holder.view.hasFocus(), position == selectedIndex);
    }

    /** Draws the row for its focus and for whether it is the chosen region. */
    public void updateItemFocus(View view, Presenter.ViewHolder holder, Object item, int position,
                                boolean focused, boolean selected) {
        // The background shows only while marking is on, only on the chosen row, and never on the
        // focused one.
        view.setSelected(markSelected && selected && !focused);
        TextView name = holder.view.findViewById(R.id.item_list_text);
        // The chosen row stays white even without focus. The other rows are dimmed to white_70.
        name.setTextColor(view.getResources().getColor(focused || selected ? R.color.white : R.color.white_70));
    }

    /** The chosen region, and whether its row is marked. */
    public void setSelection(int index, boolean selected) {
        // No rows are notified, so the change shows on their next bind.
        selectedIndex = index;
        markSelected = selected;
    }

    /** The chosen region moved from one row to another. */
    public void onSelectionChanged(int oldPosition, int newPosition) {
        selectedIndex = newPosition;
        // Full rebinds without a payload, so both rows run onBindItemHolder and pick up the new
        // choice.
        if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }
        if (newPosition >= 0 && newPosition < getItemCount()) {
            notifyItemChanged(newPosition);
        }
    }
}

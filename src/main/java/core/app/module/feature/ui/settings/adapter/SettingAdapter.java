/*
 * Shows the settings menu rows and keeps one row marked as chosen. A row is inflated and scaled
 * once, and its name is filled on bind. It is activated when its position equals selection;
 * updateSelection moves that mark by refreshing only the old row and the new one.
 */
package core.app.module.feature.ui.settings.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.ui.tv.grid.presenter.ItemListAdapter;
import core.app.module.feature.ui.settings.model.SettingItem;

/**
 * The menu's entries; the chosen one stays marked while focus is on its page.
 */
public class SettingAdapter extends ItemListAdapter {
    /**
     * -1 means no row is chosen; no bound position equals it, so none is activated.
     */
    private int selection = -1;

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_row, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        TextView name = holder.view.findViewById(R.id.menu_row_name);
        name.setText(((SettingItem) item).getName());
        holder.view.setActivated(position == selection);
    }

    /** Marks the entry at the position as the chosen one. */
    public void updateSelection(int position) {
        if (position == selection) {
            return;
        }
        int old = selection;
        selection = position;
        // A negative old position (nothing chosen before) is not refreshed; e.g. moving from -1 to
        // 2 refreshes only row 2, and moving from 2 to 5 refreshes 2 then 5.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}

/*
 * Binds settings options as rows of a name and a state, reading whether each is checked from its
 * DetailItem at bind time. The adapter keeps no state of its own: callers change the items first,
 * then call onSelectionMoved or onItemChecked so the touched rows are bound again.
 */
package app.tv.live.ui.main.content.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.tv.live.ui.main.content.detail.DetailItem;
import app.ui.tv.grid.presenter.ItemListAdapter;

/**
 * The options of a settings page: a switch shows "开" or "关", a choice shows a mark when checked.
 */
public class DetailAdapter extends ItemListAdapter {

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_row, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        DetailItem detail = (DetailItem) item;
        TextView name = holder.view.findViewById(R.id.menu_row_name);
        TextView state = holder.view.findViewById(R.id.menu_row_state);
        name.setText(detail.getName());
        if (detail.isSwitch()) {
            state.setText(detail.isChecked() ? "开" : "关");
        } else {
            // A choice shows the mark only when checked; the empty text clears a recycled row.
            state.setText(detail.isChecked() ? "✓" : "");
        }
        // Checked options take the crumb colour and others a dimmed white, for switches and
        // choices alike.
        state.setTextColor(holder.view.getResources().getColor(detail.isChecked() ? R.color.color_crumb : R.color.white_70));
    }

    /** The check moved from one option to another. */
    public void onSelectionMoved(int from, int to) {
        notifyItemChanged(from);
        notifyItemChanged(to);
    }

    /** An option was switched. */
    public void onItemChecked(int position, boolean checked) {
        // Rebinds the row from its item, so setChecked must already have been called on the item.
        notifyItemChanged(position);
    }
}

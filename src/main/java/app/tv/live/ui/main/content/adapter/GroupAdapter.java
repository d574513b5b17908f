package app.tv.live.ui.main.content.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.ui.tv.grid.presenter.ItemListAdapter;
import shared.base.core.channel.GroupItem;

/**
 * The rows of the group column: the group's name. The group whose channels are shown keeps a
 * light background while the focus is in another column.
 */
public class GroupAdapter extends ItemListAdapter {
    /**
     * -1 means no group is shown.
     */
    private int shownPosition = -1;

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_text, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        TextView name = holder.view.findViewById(R.id.item_list_text);
        // Every item must be a GroupItem; any other type throws ClassCastException.
        name.setText(((GroupItem) item).getGroup().getGName());
        // The selected state is set on every bind, because holders are reused.
        holder.view.setSelected(position == shownPosition);
    }

    /** Marks the group whose channels are shown. */
    public void setShownPosition(int position) {
        int old = shownPosition;
        shownPosition = position;
        // The range checks let -1, or a position left over from a longer list, pass without
        // effect.
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }
}

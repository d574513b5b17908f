package core.live.client.main.adapter.listener;

import android.view.View;

import androidx.leanback.widget.Presenter;

/**
 * Told when an item of a list is clicked (OK on the remote, or a tap).
 */
public interface ItemClickListener {
    /**
     * position is the item's index in its list, and item is the bound object itself.
     */
    void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item);
}

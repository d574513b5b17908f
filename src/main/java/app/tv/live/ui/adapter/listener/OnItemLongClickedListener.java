package app.tv.live.ui.adapter.listener;

import android.view.View;

import androidx.leanback.widget.Presenter;

/**
 * Told when an item of a list is long-pressed; returns whether the press was taken.
 */
public interface OnItemLongClickedListener {
    /**
     * position is the item's index in its list. Return true when the long-press was handled.
     */
    boolean onItemLongClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item);
}

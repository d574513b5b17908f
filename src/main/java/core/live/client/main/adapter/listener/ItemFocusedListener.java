package core.live.client.main.adapter.listener;

import android.view.View;

import androidx.leanback.widget.Presenter;

/**
 * Told when an item of a list gains or loses focus; focused is true when it gained it.
 */
public interface ItemFocusedListener {
    /**
     * Called on both gain and loss; focused tells which one it is.
     */
    void onItemFocused(View itemView, Presenter.ViewHolder viewHolder, Object item, int position, boolean focused);
}

package app.ui.tv.grid.presenter.listener;

import android.view.KeyEvent;
import android.view.View;

/**
 * Sees the keys pressed on an item of a list before the list moves; returns whether the key was
 * taken.
 */
public interface ItemKeyListener {
    /**
     * Called for both key-down and key-up. Returning true stops the list from handling the key.
     */
    boolean onItemKey(View itemView, int position, int keyCode, KeyEvent event);
}

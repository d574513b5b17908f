package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles a key event on an item view.
 */
public interface KeyEventHandler {
    /**
     * Called when a key is pressed on an item view.
     * @return True if the listener wants to handle the key.
     */
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event, int position,
                               androidx.leanback.widget.ItemBridgeAdapter.ViewHolder viewHolder, Object item);
}

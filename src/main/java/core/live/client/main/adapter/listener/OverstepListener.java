package core.live.client.main.adapter.listener;

import android.view.View;

import androidx.leanback.widget.Presenter;

/**
 * Told when focus is to leave a panel over its edge: direction 0 left, 1 up, 2 right, 3 down.
 * Returns whether the key was taken.
 */
public interface OverstepListener {
    /**
     * Returning false leaves the key to its normal handling.
     */
    boolean onOverstep(View view, Presenter.ViewHolder viewHolder, int direction);
}

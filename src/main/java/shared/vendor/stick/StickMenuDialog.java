package shared.vendor.stick;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import shared.base.core.player.CurrentChannelState;
import shared.live.app.main.ui.home.MenuDialog;

/**
 * The menu on a TV stick: the box's menu, shown and closed without window animations, which such
 * small devices draw slowly.
 */
public class StickMenuDialog extends MenuDialog {

    public StickMenuDialog(CurrentChannelState player) {
        super(player);
    }

    @Override
    protected void applyWindow(Dialog dialog, Window window) {
        // The window fills the whole screen, as the box's menu does.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A style of 0 means no animation, so the window appears and disappears at once.
        window.setWindowAnimations(0);
    }
}

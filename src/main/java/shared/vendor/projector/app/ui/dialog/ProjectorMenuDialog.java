package shared.vendor.projector.app.ui.dialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import com.norrovex.uicompat.scale.ScaleSizeUtil;

import shared.base.core.player.CurrentChannelState;
import shared.live.app.main.ui.home.MenuDialog;

/**
 * The menu on a projector: kept inside a margin of the picture, whose edges a projector's
 * keystone correction may cut off.
 */
public class ProjectorMenuDialog extends MenuDialog {
    /** The margin in design pixels: 5% of the picture's width and height. */
    private static final int SAFE_X = 96;
    /**
     * 96 and 54 are 5% of a 1920 by 1080 design, scaled to the screen's width and height
     * separately.
     */
    private static final int SAFE_Y = 54;

    public ProjectorMenuDialog(CurrentChannelState player) {
        super(player);
    }

    @Override
    protected void applyWindow(Dialog dialog, Window window) {
        // The window fills the screen, and the padding below pulls the content in from all four
        // edges.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScaleSizeUtil scale = ScaleSizeUtil.getInstance();
        // The padding is set on the decor view, so every view of the menu stays inside the margin.
        window.getDecorView().setPadding(scale.scaleWidth(SAFE_X), scale.scaleHeight(SAFE_Y),
                scale.scaleWidth(SAFE_X), scale.scaleHeight(SAFE_Y));
    }
}

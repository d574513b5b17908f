package shared.vendor.mobile.app.ui.dialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norrovex.uicompat.scale.ScaleSizeUtil;

import shared.base.core.player.CurrentChannelState;
import shared.live.app.main.ui.home.MenuDialog;

/**
 * The menu on a phone or tablet: it takes the left of the screen over a dimmed picture, and a tap
 * beside it closes it.
 */
public class MobileMenuDialog extends MenuDialog {
    /** The menu's width in design pixels: its entries and a page. */
    private static final int MENU_WIDTH = 1520;

    public MobileMenuDialog(CurrentChannelState player) {
        super(player);
    }

    @Override
    protected void applyWindow(Dialog dialog, Window window) {
        // The width is scaled from design pixels to the screen, and the height always fills the
        // screen.
        window.setLayout(ScaleSizeUtil.getInstance().scaleWidth(MENU_WIDTH), ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A dim of 0.4 darkens the picture behind while leaving the video visible; 0 would not dim
        // it and 1 would black it out.
        window.setDimAmount(0.4f);
        dialog.setCanceledOnTouchOutside(true);
    }
}

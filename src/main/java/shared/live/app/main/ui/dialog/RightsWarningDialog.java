/*
 * Shows an image sent by the backend as a floating overlay that cannot be focused. show packs the
 * URL and a five-int frame into the arguments. onCreateView loads the image into the common image
 * layout. onStart runs once the dialog window exists: it makes that window transparent and
 * undimmed, stops it from taking focus, and places it from the frame.
 */
package shared.live.app.main.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import common.base.core.image.ImageHelper;
import shared.base.core.DialogController;
import shared.base.core.dialog.DialogStack;

/**
 * A rights warning the backend sends for what plays: its image, placed by gravity at a design
 * size and offset, over the picture; the remote keeps driving the screen underneath.
 */
public class RightsWarningDialog extends DialogController {
    public static final String TAG = "RightsWarningDialog";

    public static void show(FragmentManager fm, String url, int gravity, int width, int height, int x, int y) {
        RightsWarningDialog dialog = new RightsWarningDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        // The frame order is gravity, width, height, x, y. onStart reads the elements by these
        // indexes, so both places must change together.
        args.putIntArray("frame", new int[]{gravity, width, height, x, y});
        dialog.setArguments(args);
        DialogStack.show(dialog, fm, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_image, container, false);
        ImageView image = view.findViewById(R.id.common_image);
        // R.drawable.ic_rights_warning is handed to ImageHelper together with the URL.
        ImageHelper.loadUrl(requireContext(), requireArguments().getString("url"), R.drawable.ic_rights_warning, image);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        int[] frame = requireArguments().getIntArray("frame");
        Window window = requireDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window is not focusable and not touch-modal, so keys and touches outside it go to
        // the window behind rather than to this dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = frame[0];
        // Width and height are design sizes scaled to the screen; x and y are applied as given,
        // without scaling.
        lp.width = ScaleSizeUtil.getInstance().scaleWidth(frame[1]);
        lp.height = ScaleSizeUtil.getInstance().scaleHeight(frame[2]);
        lp.x = frame[3];
        lp.y = frame[4];
        window.setAttributes(lp);
    }
}

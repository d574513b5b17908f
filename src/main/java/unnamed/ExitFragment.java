/*
 * Builds the exit dialog on the shared dialog layout: a title and message, an ad image, and three
 * buttons wired to the ExitListener. The image shows only when the exit ad's URL is set and its
 * bitmap is already cached. The listener is optional; with none set, exit and settings do nothing
 * more.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qy.kktv.R;
import com.qy.kktv.home.utils.ImageCacheUtil;

/**
 * The exit dialog: the exit ad when one is cached, then "exit", "settings" and "cancel"; the
 * screen says what exit and settings do.
 */
public class ExitFragment extends BaseKkDialog {
    private ExitListener exitListener;

    public interface ExitListener {
        void exit();

        void showSetMenu();
    }

    public void setExitView(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateCommon(inflater, container);
        setText(root, R.id.dialog_title, getString(R.string.kktv_exit_title));
        setText(root, R.id.dialog_message, getString(R.string.kktv_exit_message));
        String adUrl = AdManager.getInstance().getExitAdurl();
        // Only the image cache is asked, so when it holds no bitmap the image view is left as the
        // layout made it.
        Bitmap ad = TextUtils.isEmpty(adUrl) ? null : ImageCacheUtil.getCacheBitmap(adUrl);
        if (ad != null) {
            ImageView image = root.findViewById(R.id.dialog_image);
            image.setImageBitmap(ad);
            image.setVisibility(View.VISIBLE);
        }
        // The exit button takes focus first, and unlike the other two it does not dismiss the
        // dialog itself.
        showButton(root, R.id.dialog_ok, getString(R.string.kktv_exit_ok), v -> {
            if (exitListener != null) {
                exitListener.exit();
            }
        }).requestFocus();
        showButton(root, R.id.dialog_middle, getString(R.string.kktv_menu_settings), v -> {
            // The dialog is dismissed before showSetMenu runs, so the settings menu opens with the
            // dialog already gone.
            dismissAllowingStateLoss();
            if (exitListener != null) {
                exitListener.showSetMenu();
            }
        });
        showButton(root, R.id.dialog_cancel, getString(R.string.kktv_cancel), v -> dismissAllowingStateLoss());
        return root;
    }
}

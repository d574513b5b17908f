package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qy.kktv.R;

/**
 * How to add self-built channels (the self-built category's "add" entry): by a share code in the
 * menu's share group, or by the settings panel's Wi-Fi upload.
 */
public class SelfTipDialogFragment extends BaseKkDialog {

    public static SelfTipDialogFragment newInstance() {
        return new SelfTipDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateCommon(inflater, container);
        setText(root, R.id.dialog_title, getString(R.string.kktv_menu_add_self));
        setText(root, R.id.dialog_message, getString(R.string.kktv_self_tip));
        // The OK button takes the focus, so the remote's centre key closes the tip at once.
        showButton(root, R.id.dialog_ok, getString(R.string.kktv_ok), v -> dismissAllowingStateLoss()).requestFocus();
        return root;
    }
}

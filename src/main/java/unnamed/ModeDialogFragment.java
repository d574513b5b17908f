/*
 * Shows a three-button dialog for choosing the decoder mode. Each button's index is the value
 * stored under SettingDialog.KEY_DECODE, so the button order follows the decode string array.
 * Picking a button stores the mode, closes the dialog and restarts playback through the host
 * activity's live presenter when there is one.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qy.kktv.FdActivity;
import com.qy.kktv.R;
import com.qy.kktv.home.AppConfig;
import com.qy.lekan.home.d.KkDecoderType;

/**
 * The play-mode choice: system, hardware or software decoding (the same setting as the settings
 * panel's "解码方式"); a choice replays the channel with it.
 */
public class ModeDialogFragment extends BaseKkDialog {
    public static final String TAG = "ModeDialogFragment";

    public static ModeDialogFragment newInstance() {
        return new ModeDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateCommon(inflater, container);
        String[] modes = getResources().getStringArray(R.array.kktv_set_decode);
        // The stored int serves as the index into both modes and ids. It defaults to the hardware
        // type's int.
        int current = AppConfig.getInstance().getInt(SettingDialog.KEY_DECODE, KkDecoderType.HARDWARE.toInt());
        setText(root, R.id.dialog_title, getString(R.string.kktv_mode_title));
        setText(root, R.id.dialog_message, getString(R.string.kktv_mode_current, modes[current]));
        int[] ids = {R.id.dialog_ok, R.id.dialog_middle, R.id.dialog_cancel};
        for (int i = 0; i < ids.length; i++) {
            // Each lambda captures its own index: ok writes 0, middle writes 1, cancel writes 2.
            final int mode = i;
            showButton(root, ids[i], modes[i], v -> choose(mode));
        }
        // Focus starts on the current mode's button. For example, a stored 1 focuses
        // dialog_middle.
        root.findViewById(ids[current]).requestFocus();
        return root;
    }

    private void choose(int mode) {
        // The mode is stored before the replay below runs, so the replay reads the new value.
        AppConfig.getInstance().putValue(SettingDialog.KEY_DECODE, mode);
        dismissAllowingStateLoss();
        if (getActivity() instanceof FdActivity && ((FdActivity) getActivity()).getLivePresenter() != null) {
            ((FdActivity) getActivity()).getLivePresenter().resetPlay();
        }
    }
}

/*
 * Asks the viewer to confirm clearing the device's self-built channels, using texts the caller
 * supplies. show puts the title, the message and both button labels in the arguments. onCreateView
 * fills the common confirm layout from them. Only the confirm button calls
 * DeviceHelper.clearSelfBuild before closing; cancel just closes.
 */
package shared.live.app.main.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import base.app.core.device.DeviceHelper;
import shared.base.core.DialogController;
import shared.base.core.dialog.DialogStack;

/**
 * Asks before the self-built channels are cleared: the confirm button empties them and tells the
 * channel list ("refreshSelfBuild"), the other one keeps them.
 */
public class ClearChannelDialog extends DialogController {
    public static final String TAG = "ClearChannelDialog";
    /**
     * Argument keys shared by show and onCreateView; both must use the same keys.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_OK = "ok";
    private static final String ARG_CANCEL = "cancel";

    public static void show(FragmentManager fm, String title, String message, String ok, String cancel) {
        ClearChannelDialog dialog = new ClearChannelDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_OK, ok);
        args.putString(ARG_CANCEL, cancel);
        dialog.setArguments(args);
        // DialogStack is asked to dismiss whatever it holds under TAG before the new dialog is
        // shown under that same tag.
        DialogStack.dismiss(TAG);
        DialogStack.show(dialog, fm, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_confirm, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.confirm_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.confirm_message)).setText(args.getString(ARG_MESSAGE));
        TextView ok = view.findViewById(R.id.confirm_ok);
        TextView cancel = view.findViewById(R.id.confirm_cancel);
        ok.setText(args.getString(ARG_OK));
        cancel.setText(args.getString(ARG_CANCEL));
        ok.setOnClickListener(v -> {
            // This is the only place the channels are cleared; the cancel button only dismisses.
            DeviceHelper.getInstance(v.getContext()).clearSelfBuild();
            dismissAllowingStateLoss();
        });
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        // Focus starts on cancel, so a stray OK press keeps the channels rather than clearing
        // them.
        cancel.requestFocus();
        return view;
    }
}

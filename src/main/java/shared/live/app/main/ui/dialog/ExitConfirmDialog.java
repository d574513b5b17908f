/*
 * Receives the channel state and a fragment manager through its constructor and wires the layout's
 * two buttons: cancel only dismisses, and sure runs leave. Focus starts on sure, so OK on the
 * remote exits.
 */
package shared.live.app.main.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import shared.base.core.DialogController;
import shared.base.core.player.CurrentChannelState;

/**
 * Asks before leaving the app: "退出" stops the player and closes the home screen, "取消" stays.
 */
public class ExitConfirmDialog extends DialogController {
    public static final String TAG = "ExitConfirmDialog";

    private final CurrentChannelState player;
    private final FragmentManager fragmentManager;

    public ExitConfirmDialog(CurrentChannelState player, FragmentManager fragmentManager) {
        this.player = player;
        this.fragmentManager = fragmentManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exit, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        View sure = view.findViewById(R.id.exit_sure);
        sure.setOnClickListener(v -> leave());
        view.findViewById(R.id.exit_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        sure.requestFocus();
        return view;
    }

    private void leave() {
        // The activity is taken before dismissing, because afterwards the fragment may be detached
        // and getActivity would give null.
        android.app.Activity host = getActivity();
        // A null player is allowed; then only the dialog and the screen close.
        if (player != null) {
            player.stopPlay();
        }
        dismissAllowingStateLoss();
        // Carries out pending transactions on the given manager now, so the dialog's removal
        // completes before the activity finishes.
        fragmentManager.executePendingTransactions();
        if (host != null) {
            host.finish();
        }
    }
}

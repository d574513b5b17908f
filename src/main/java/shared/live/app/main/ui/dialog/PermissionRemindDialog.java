package shared.live.app.main.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import shared.base.core.DialogController;

/**
 * Reminds the viewer of what watching asks them to agree to. Each of its four choices closes it
 * and is handed to the home screen: agree, decline, open the menu or open the channel list.
 */
public class PermissionRemindDialog extends DialogController {
    public static final String TAG = "PermissionRemindDialog";

    public interface Callback {
        void onShowMenu();

        void onShowChannels();

        void onDecline();

        void onAccept();
    }

    /**
     * Comes only through the constructor, and every choice calls into it.
     */
    private final Callback callback;

    public PermissionRemindDialog(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission_remind, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        View accept = view.findViewById(R.id.permission_accept);
        // Each choice goes through choose(), so the dialog always closes before the callback runs.
        accept.setOnClickListener(v -> choose(callback::onAccept));
        view.findViewById(R.id.permission_decline).setOnClickListener(v -> choose(callback::onDecline));
        view.findViewById(R.id.permission_menu).setOnClickListener(v -> choose(callback::onShowMenu));
        view.findViewById(R.id.permission_channels).setOnClickListener(v -> choose(callback::onShowChannels));
        // Focus starts on agree, so the confirm key accepts.
        accept.requestFocus();
        return view;
    }

    /** The dialog closes first, so a menu or list it opens is not closed with it. */
    private void choose(Runnable choice) {
        dismissAllowingStateLoss();
        choice.run();
    }
}

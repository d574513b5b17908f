/*
 * Shown by showDialog, which adds the dialog at once through showNow under TAG. The view is
 * inflated with the context given at construction and scaled to the screen. Confirming dismisses
 * the dialog and then calls the listener's onConfirm; cancelling only dismisses it.
 */
package core.tv.app.home.dialog.exit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.miaokan.ui.maincontent.widget.PersonalCenterView;
import com.system.miui.cool.iptv.R;

import shared.base.core.DialogController;

/**
 * Asks before the personal centre logs the viewer out (logout_layout): "退出登录" confirms,
 * "取消" keeps the login.
 */
public class LogoutDialog extends DialogController {
    public static final String TAG = "ExitDialog";

    private final Context context;
    private final PersonalCenterView.ExitConfirmListener listener;

    public LogoutDialog(Context context, PersonalCenterView.ExitConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog(FragmentManager fm) {
        showNow(fm, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.logout_layout, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        View sure = view.findViewById(R.id.logout_sure);
        // Dismisses before notifying; dismissAllowingStateLoss still closes the dialog if the host
        // has already saved its state.
        sure.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            listener.onConfirm();
        });
        view.findViewById(R.id.logout_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        // Focus starts on cancel, so an OK press made straight away keeps the login.
        view.findViewById(R.id.logout_cancel).requestFocus();
        return view;
    }
}

/*
 * A popup built from the common dialog layout with two buttons, index 0 (settings) and index 1
 * (retry), and the highlighted index kept in selected. Clicks and the OK key both go through act,
 * so touch and remote take the same path. Because the popup takes no focus, the hosting screen
 * must pass its key events to handeKeyEvent while isShowing is true.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qy.kktv.FdActivity;
import com.qy.kktv.R;

/**
 * The no-network notice over the video when the channels cannot be loaded: "network settings"
 * opens the system's Wi-Fi settings, "retry" loads again. It takes no focus; the screen hands it
 * the remote's keys (LEFT/RIGHT choose, OK acts, BACK closes).
 */
public class WifiDialog {
    private final Activity activity;
    private final PopupWindow popup;
    /**
     * Slots 0 and 1 match the indices that select and act use; selected starts at 0 through the
     * constructor's select(0).
     */
    private final TextView[] buttons = new TextView[2];
    private int selected;

    public WifiDialog(Activity activity) {
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.kktv_dialog_common, null);
        ((TextView) root.findViewById(R.id.dialog_title)).setText(R.string.kktv_wifi_title);
        ((TextView) root.findViewById(R.id.dialog_message)).setText(R.string.kktv_wifi_message);
        // The layout's middle view is hidden, leaving only the two buttons.
        root.findViewById(R.id.dialog_middle).setVisibility(View.GONE);
        buttons[0] = root.findViewById(R.id.dialog_ok);
        buttons[0].setText(R.string.kktv_wifi_settings);
        buttons[0].setOnClickListener(v -> act(0));
        buttons[1] = root.findViewById(R.id.dialog_cancel);
        buttons[1].setText(R.string.kktv_wifi_retry);
        buttons[1].setOnClickListener(v -> act(1));
        // The final false makes the popup non-focusable, so key events stay with the activity.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        select(0);
    }

    public void showCenter(View anchor) {
        // Shows once at most, and only when the anchor is attached to a window; a call before that
        // does nothing, since the popup needs the anchor's window token.
        if (!popup.isShowing() && anchor.getWindowToken() != null) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    /** A key of the remote while the notice shows. */
    public void handeKeyEvent(int keyCode, KeyEvent event) {
        // Only key-down acts, so one press fires once instead of on both down and up; a null event
        // is treated as a press.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (keyCode) {
            // LEFT and RIGHT set the choice directly instead of stepping it, so pressing LEFT
            // twice stays on settings.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                select(0);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                select(1);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                act(selected);
                break;
            // BACK closes the notice without loading again.
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < buttons.length; i++) {
            // After each call exactly one button is in the selected state, which draws the
            // highlight.
            buttons[i].setSelected(i == index);
        }
    }

    private void act(int index) {
        if (index == 0) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // NEW_TASK lets the system settings screen start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (RuntimeException e) {
                ToastUtil.show(activity.getString(R.string.kktv_wifi_no_settings));
            }
        } else {
            // Retry closes the notice first, then asks FdActivity's splash presenter, when there
            // is one, to check the data again; from any other activity it only closes.
            dismiss();
            if (activity instanceof FdActivity && ((FdActivity) activity).getSplashPresenter() != null) {
                ((FdActivity) activity).getSplashPresenter().checkData();
            }
        }
    }
}

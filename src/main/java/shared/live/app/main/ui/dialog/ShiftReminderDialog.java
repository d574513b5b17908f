/*
 * Shows a reminder that counts down and then closes itself. show stores the starting seconds.
 * onCreateView reuses the two-button choice layout with only its first button, then calls tick.
 * tick rewrites the message once a second through postDelayed on the message view until the count
 * runs out. onDestroyView removes the pending tick.
 */
package shared.live.app.main.ui.dialog;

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

import shared.base.core.DialogController;
import shared.base.core.dialog.DialogStack;

/**
 * Warns during time-shift that catching up runs out: counts the seconds left down and closes at
 * the end, or on "知道了".
 */
public class ShiftReminderDialog extends DialogController {
    public static final String TAG = "ShiftReminderDialog";

    private TextView message;
    private int secondsLeft;
    /**
     * Held in a field so that onDestroyView removes the same Runnable instance that tick posts.
     */
    private final Runnable tick = this::tick;

    public static void show(FragmentManager fm, int warnTime) {
        ShiftReminderDialog dialog = new ShiftReminderDialog();
        Bundle args = new Bundle();
        args.putInt("warnTime", warnTime);
        dialog.setArguments(args);
        DialogStack.show(dialog, fm, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_programme_choice, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        message = view.findViewById(R.id.choice_message);
        TextView ok = view.findViewById(R.id.choice_first);
        ok.setText(R.string.shift_reminder_ok);
        ok.setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.choice_second).setVisibility(View.GONE);
        secondsLeft = requireArguments().getInt("warnTime");
        tick();
        ok.requestFocus();
        return view;
    }

    private void tick() {
        // With warnTime 3 the message reads 3, then 2, then 1, a second apart, and the fourth call
        // dismisses. A warnTime of zero or less dismisses on the very first call from
        // onCreateView.
        if (secondsLeft <= 0) {
            dismissAllowingStateLoss();
            return;
        }
        message.setText("回看将在" + secondsLeft + "秒后结束\n开通会员畅享回看");
        secondsLeft--;
        message.postDelayed(tick, 1000);
    }

    @Override
    public void onDestroyView() {
        // The message view carries the posted tick, so removing it here stops any tick from
        // running after the view is gone.
        message.removeCallbacks(tick);
        super.onDestroyView();
    }
}

/*
 * A dialog fragment shown through DialogStack, with the start value in its arguments. onCreateView
 * reads that value and calls tick. Each tick shows the current number, counts down and reposts
 * itself on the text view a second later. When the count reaches zero, the dialog dismisses
 * itself. onStart makes the window transparent, undimmed and placed at the top right.
 */
package shared.live.app.main.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import shared.base.core.DialogController;
import shared.base.core.dialog.DialogStack;

/**
 * The try-watch countdown: a corner note counting the seconds of trial left, over the playing
 * channel; the remote keeps driving the screen underneath.
 */
public class CountdownDialog extends DialogController {
    public static final String TAG = "CountdownDialog";

    private TextView text;
    private int secondsLeft;
    /**
     * One Runnable instance, so onDestroyView can cancel the queued tick by identity.
     */
    private final Runnable tick = this::tick;

    public static void show(FragmentManager fm, int seconds) {
        CountdownDialog dialog = new CountdownDialog();
        Bundle args = new Bundle();
        args.putInt("seconds", seconds);
        dialog.setArguments(args);
        DialogStack.show(dialog, fm, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_trywatch_countdown, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        text = view.findViewById(R.id.countdown_text);
        secondsLeft = requireArguments().getInt("seconds");
        // The first tick runs at once, so the starting number shows with no one-second gap.
        tick();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Not focusable and not touch-modal, so remote keys and touches outside the note reach the
        // activity behind.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    private void tick() {
        if (!isAdded()) {
            return;
        }
        // With 3 seconds it shows 3, 2 and 1 a second apart, then dismisses on the fourth tick. A
        // value of 0 or less dismisses straight from onCreateView.
        if (secondsLeft <= 0) {
            dismissAllowingStateLoss();
            return;
        }
        text.setText(getString(R.string.trywatch_countdown, secondsLeft));
        secondsLeft--;
        text.postDelayed(tick, 1000);
    }

    @Override
    public void onDestroyView() {
        // Ends the loop so no tick writes to the text after the view is gone.
        text.removeCallbacks(tick);
        super.onDestroyView();
    }
}

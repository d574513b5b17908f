package shared.live.app.main.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import shared.base.core.DialogController;
import shared.base.core.dialog.DialogStack;
import shared.base.core.tags.DialogTags;

/**
 * The home screen's usage tips (time-shift, menu, buffering, favourites, and tips the player
 * asks for). A tip shows once the viewer has not confirmed it before; the settings can turn tips
 * off. Confirming a tip sends "ACTION_TIP_SHOWOK", which the home screen hands back here.
 */
public class TipManager {
    private static TipManager instance;

    private final SharedPreferences prefs;
    /**
     * Replaced by each attach. A host that is not a FragmentActivity leaves it null, and no tip
     * shows until one is attached.
     */
    private FragmentActivity activity;
    /**
     * The key of the tip on screen, so that confirming it can mark that key as seen.
     */
    private String shownTip;
    private boolean idle;
    private boolean listShown;

    private TipManager(Context context) {
        prefs = context.getSharedPreferences("tips", Context.MODE_PRIVATE);
    }

    public static synchronized TipManager get(Context context) {
        if (instance == null) {
            // The application context is kept, so the single instance never holds an activity.
            instance = new TipManager(context.getApplicationContext());
        }
        return instance;
    }

    public void attach(Activity host) {
        activity = host instanceof FragmentActivity ? (FragmentActivity) host : null;
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    /** Whether tips are shown (the settings' "操作提示"). */
    public boolean isEnabled() {
        // True by default: tips are on until the settings turn them off.
        return prefs.getBoolean("enabled", true);
    }

    /** Nothing plays: no buffering tips. */
    public void setIdle(boolean value) {
        idle = value;
    }

    public void showTip(String text) {
        // The "player:" prefix keeps player tips apart from the fixed keys, and each text has its
        // own seen flag. Example: "X" is stored as "seen_player:X".
        show("player:" + text, text);
    }

    public void showShiftTip(Activity host) {
        attach(host);
        show("shift", "按【左键】可回看已播出的节目");
    }

    public void showMenuTip(Activity host) {
        attach(host);
        show("menu", "按【菜单键】打开更多设置");
    }

    public void showBufferMenu(Activity host) {
        attach(host);
        // While nothing plays, the buffering tip is skipped.
        if (!idle) {
            show("buffer", "画面卡顿？按【菜单键】切换线路或解码方式");
        }
    }

    public void showCollect(Activity host) {
        attach(host);
        // The favourites tip waits until the channel list has been shown once.
        if (listShown) {
            show("collect", "长按【确定键】可收藏频道");
        }
    }

    /** The channel list has been up: the favourites tip applies from now on. */
    public void onChannelListShown() {
        listShown = true;
    }

    /** The viewer confirmed the tip on screen; with remember it does not come again. */
    public void onTipConfirmed(Activity host, boolean remember) {
        // Without remember, or with no tip on screen, nothing is stored, and the tip can come
        // again.
        if (remember && shownTip != null) {
            prefs.edit().putBoolean("seen_" + shownTip, true).apply();
        }
        shownTip = null;
        // The dialog closes whether or not the tip was remembered.
        DialogStack.dismiss(DialogTags.TIPS_TAG);
    }

    private void show(String key, String text) {
        // Each gate returns quietly: no usable activity, empty text, tips turned off, or this key
        // already seen.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)
                || !prefs.getBoolean("enabled", true) || prefs.getBoolean("seen_" + key, false)) {
            return;
        }
        // Set before the dialog shows, so a confirmation always finds the key.
        shownTip = key;
        DialogStack.show(TipDialog.create(text), activity.getSupportFragmentManager(), DialogTags.TIPS_TAG);
    }

    /** A tip: its text and an OK button. */
    public static class TipDialog extends DialogController {

        /**
         * The text travels in the arguments, so it is still there when the dialog fragment is
         * recreated.
         */
        static TipDialog create(String text) {
            TipDialog dialog = new TipDialog();
            Bundle args = new Bundle();
            args.putString("text", text);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext());
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(40, 30, 40, 30);
            TextView text = new TextView(requireContext());
            text.setText(requireArguments().getString("text"));
            layout.addView(text);
            Button ok = new Button(requireContext());
            ok.setText("知道了");
            // The broadcast is limited to this app's own package.
            ok.setOnClickListener(v -> requireContext().sendBroadcast(new Intent("ACTION_TIP_SHOWOK")
                    .setPackage(requireContext().getPackageName()).putExtra("tip_default", true)));
            layout.addView(ok);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

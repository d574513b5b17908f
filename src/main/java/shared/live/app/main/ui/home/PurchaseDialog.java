/*
 * Shows the membership products in a full-screen transparent dialog that can close on its own.
 * show stores the countdown. onCreateView sets up the product view and posts the timeout, and
 * onStart listens for account broadcasts until onStop. onDestroyView cancels the timeout and
 * detaches the product view from the fragment manager.
 */
package shared.live.app.main.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.miaokan.ui.widget.KKProductView;
import com.system.miui.cool.iptv.R;

import shared.base.core.DialogController;
import shared.base.core.dialog.DialogStack;
import shared.base.core.user.AdRepository;

/**
 * The purchase dialog: the membership products with the pay QR of the chosen one. It closes by
 * itself once the viewer is a member, or after countdown seconds (none when negative).
 */
public class PurchaseDialog extends DialogController {
    private KKProductView productView;
    /**
     * Kept in a field so that onDestroyView removes exactly the Runnable that onCreateView posted.
     */
    private final Runnable timeout = this::dismissAllowingStateLoss;
    private final BroadcastReceiver accountChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every ACTION_REPLAY broadcast triggers a check, and the dialog stays up unless the
            // viewer is a member by then.
            if (AdRepository.getInstance().isVip()) {
                dismissAllowingStateLoss();
            }
        }
    };

    /**
     * The caller picks the tag, so this dialog can be shown under different tags.
     */
    public static void show(int countdown, FragmentManager fm, String tag) {
        PurchaseDialog dialog = new PurchaseDialog();
        Bundle args = new Bundle();
        args.putInt("countdown", countdown);
        dialog.setArguments(args);
        DialogStack.show(dialog, fm, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_dialog, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        productView = view.findViewById(R.id.product_dialog_products);
        productView.setup(getParentFragmentManager(), null);
        int countdown = requireArguments().getInt("countdown");
        // A countdown of 30 posts the timeout after 30000 ms, and the long multiply keeps large
        // values from overflowing an int. Zero or a negative countdown posts nothing.
        if (countdown > 0) {
            view.postDelayed(timeout, countdown * 1000L);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Registered in onStart and unregistered in onStop, so the pair stays balanced across
        // every start and stop. RECEIVER_NOT_EXPORTED keeps other apps from sending it.
        requireContext().registerReceiver(accountChanged, new IntentFilter(AdRepository.ACTION_REPLAY),
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        requireContext().unregisterReceiver(accountChanged);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        requireView().removeCallbacks(timeout);
        // Setting the product view up with null stops it holding the parent FragmentManager once
        // the view is gone.
        productView.setup(null, null);
        super.onDestroyView();
    }
}

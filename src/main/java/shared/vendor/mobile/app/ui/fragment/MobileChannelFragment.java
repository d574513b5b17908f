package shared.vendor.mobile.app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.system.miui.cool.iptv.R;

import shared.base.core.ChannelFragment;

/**
 * The channel list of a phone or tablet: channels are tapped, and a tap on the video beside the
 * list closes it.
 */
public class MobileChannelFragment extends ChannelFragment {
    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The panel takes its own clicks, so a tap on the list never reaches the root's listener
        // and cannot close the list.
        root.findViewById(R.id.maincontent_panel).setClickable(true);
        // A tap anywhere outside the panel lands on the root and closes the list.
        root.setOnClickListener(v -> goBack());
    }
}

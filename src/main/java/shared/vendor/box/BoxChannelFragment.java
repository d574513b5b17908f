package shared.vendor.box;

import androidx.fragment.app.FragmentManager;

import shared.base.core.ChannelFragment;

/**
 * The channel list of a TV box, driven by the remote; it closes itself through the home screen's
 * fragment manager that it is given.
 */
public class BoxChannelFragment extends ChannelFragment {
    private final FragmentManager manager;

    /**
     * The manager must be the home screen's own, because this list closes itself through it.
     */
    public BoxChannelFragment(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    protected FragmentManager hostManager() {
        return manager;
    }
}

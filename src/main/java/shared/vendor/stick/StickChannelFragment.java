package shared.vendor.stick;

import shared.base.core.ChannelFragment;

/**
 * The channel list of a TV stick: the remote-driven list as a box shows it.
 */
public class StickChannelFragment extends ChannelFragment {
}

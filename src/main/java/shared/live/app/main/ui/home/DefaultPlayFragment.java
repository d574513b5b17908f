package shared.live.app.main.ui.home;

import shared.base.core.ChannelFragment;

/**
 * The channel list of a device of no known kind (e.g. a projector): the remote-driven list.
 */
public class DefaultPlayFragment extends ChannelFragment {
}

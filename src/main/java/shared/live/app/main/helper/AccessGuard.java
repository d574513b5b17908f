package shared.live.app.main.helper;

import api.live.Channel;
import shared.base.core.channel.ChannelUtils;

/**
 * Whether the programme list and catching up are open for a channel: the viewer's own channels
 * have no guide.
 */
public class AccessGuard {
    public static boolean canWatch(Channel.PinDao channel) {
        // Programless channels give false, and so do the viewer's own channels.
        return !ChannelUtils.isProgramless(channel);
    }
}

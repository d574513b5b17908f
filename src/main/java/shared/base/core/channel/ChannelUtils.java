package shared.base.core.channel;

import android.text.TextUtils;

import api.live.Channel;

/**
 * Facts about a channel that several screens ask.
 */
public class ChannelUtils {
    /** Id prefix of the viewer's own (self-built) channels, which live on the device. */
    public static final String PREFIX = "custom_";

    public static boolean isSameChannel(Channel.PinDao a, Channel.PinDao b) {
        return a != null && b != null && TextUtils.equals(a.getPid(), b.getPid());
    }

    public static boolean isSelfBuild(Channel.PinDao channel) {
        return channel != null && (channel.getSelfBuildIcon() != 0 || channel.getPid().startsWith(PREFIX));
    }

    /** The viewer's own channels have no programme guide. */
    public static boolean isProgramless(Channel.PinDao channel) {
        return channel == null || isSelfBuild(channel);
    }
}

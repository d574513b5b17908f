package shared.base.core.channel;

import android.text.TextUtils;

import api.live.Channel;

/**
 * Facts about a channel that several screens ask.
 */
public class ChannelUtils {
    /** Id prefix of the viewer's own (self-built) channels, which live on the device. */
    public static final String PREFIX = "custom_";

    /**
     * The entry that heads the self-built channels: it shows the way to add channels and is
     * never played.
     */
    public static Channel.PinDao getSelfBuildChannel() {
        // Built anew on each call. Its pid starts with PREFIX, so isSelfBuild holds for it.
        return Channel.PinDao.newBuilder().setPid(PREFIX + "entry").setPName("添加自建频道").setSelfBuildIcon(1).build();
    }

    public static boolean isSameChannel(Channel.PinDao a, Channel.PinDao b) {
        // Channels are compared by pid alone, and null never equals anything.
        return a != null && b != null && TextUtils.equals(a.getPid(), b.getPid());
    }

    public static boolean isSelfBuild(Channel.PinDao channel) {
        // Either the self-build flag or the id prefix marks a channel as the viewer's own.
        return channel != null && (channel.getSelfBuildIcon() != 0 || channel.getPid().startsWith(PREFIX));
    }

    /** A channel that asks nothing of the viewer (its access is 0), catching up included. */
    public static boolean isFreeChannel(Channel.PinDao channel) {
        return channel != null && channel.getAccess() == 0;
    }

    /** A channel for members only (its access is 2). */
    public static boolean isMemberChannel(Channel.PinDao channel) {
        return channel != null && channel.getAccess() == 2;
    }

    /** Whether a play time belongs to this channel's guide: it is the channel playing, with a guide. */
    public static boolean isAccessible(Channel.PinDao channel, Channel.PinDao current) {
        // False for a null channel and for any channel other than current.
        return !isProgramless(channel) && isSameChannel(channel, current);
    }

    /** The viewer's own channels have no programme guide. */
    public static boolean isProgramless(Channel.PinDao channel) {
        return channel == null || isSelfBuild(channel);
    }
}

package core.live.client.main.util;

import api.live.Channel;
import api.live.ProgramOuterClass;

/**
 * The channel part of an appointment (a ProgramChannel without its programme) for a channel.
 */
public class ChannelMapper {
    public static ProgramOuterClass.ProgramChannel fromPinDao(Channel.PinDao channel) {
        // A null channel gives null, not an empty ProgramChannel.
        if (channel == null) {
            return null;
        }
        // Only the two ids are set. The programme is added per appointment.
        return ProgramOuterClass.ProgramChannel.newBuilder().setChannelID(channel.getPid())
                .setChannelBId(channel.getBuildId()).build();
    }
}

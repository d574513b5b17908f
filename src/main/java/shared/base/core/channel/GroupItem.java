package shared.base.core.channel;

import api.live.Channel;

/**
 * One group of the channel list, as the lists show it.
 */
public class GroupItem {
    private final Channel.PGroup group;

    /**
     * The group is held as given and not copied.
     */
    public GroupItem(Channel.PGroup group) {
        this.group = group;
    }

    public Channel.PGroup getGroup() {
        return group;
    }
}

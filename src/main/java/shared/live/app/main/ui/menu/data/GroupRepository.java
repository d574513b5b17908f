package shared.live.app.main.ui.menu.data;

import java.util.ArrayList;
import java.util.List;

import api.live.Channel;
import shared.base.core.channel.ChannelSession;
import shared.base.core.channel.GroupItem;

/**
 * The groups of the current channel list, for the menus and lists.
 */
public class GroupRepository {

    public static List<GroupItem> getGroups() {
        List<GroupItem> items = new ArrayList<>();
        // A fresh list on each call, one item per group in the session's order; it is empty when
        // the session has no groups.
        for (Channel.PGroup group : ChannelSession.getInstance().getGroups()) {
            items.add(new GroupItem(group));
        }
        return items;
    }
}

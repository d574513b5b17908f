package unnamed;

import android.content.res.Resources;

import com.qy.kktv.home.KkApplication;
import com.system.miui.cool.iptv.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The channel list's display settings (resources): categories shown under another name
 * ({@code kktv_category_names}, "name|shown name" items) and channels left out of the lists
 * ({@code kktv_hidden_channels}, channel names).
 */
public class ChannelConfig {
    private static ChannelConfig instance;

    private final Map<String, String> typeNames = new HashMap<>();
    private final Set<String> hiddenChannels = new HashSet<>();

    private ChannelConfig(Resources res) {
        for (String item : res.getStringArray(R.array.kktv_category_names)) {
            // A limit of 2 splits only on the first "|", for example "a|b|c" shows category a as
            // "b|c". Items without a "|" are skipped.
            String[] pair = item.split("\\|", 2);
            if (pair.length == 2) {
                typeNames.put(pair[0], pair[1]);
            }
        }
        hiddenChannels.addAll(Arrays.asList(res.getStringArray(R.array.kktv_hidden_channels)));
    }

    /**
     * Built on first use from the application's resources, and reused after that.
     */
    public static synchronized ChannelConfig getInstance() {
        if (instance == null) {
            instance = new ChannelConfig(KkApplication.get().getResources());
        }
        return instance;
    }

    /** The name a category is shown under. */
    public String changeTypeName(String name) {
        String shown = typeNames.get(name);
        return shown != null ? shown : name;
    }

    public boolean isHideChannel(String channelName) {
        // Exact, case-sensitive match. A null name is never hidden.
        return channelName != null && hiddenChannels.contains(channelName);
    }
}

/*
 * Turns a page's type into a fresh list of options, reading the current state from PluginManager,
 * LiveHost, AppSettings and TipManager on each call. The codes given here decide how DetailAdapter
 * draws each item: CODE_SHOW_NUMBER and up are switches, lower codes (0 for sources and decoders,
 * CODE_RATIO onward for picture sizes) are choices. A type with no case gives an empty list.
 */
package app.tv.live.ui.main.content.detail;

import com.norrovex.base.player.LiveHost;
import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.base.AppContext;
import core.base.common.ad.AppSettings;
import d.n.a.u.PlayController;
import shared.live.app.main.helper.TipManager;

/**
 * Builds the options of a settings page, each checked as the app stands now.
 */
public class DetailItems {
    /** The first code of the picture sizes (1005 fit, 1006 fill, 1007 16:9, 1008 4:3). */
    public static final int CODE_RATIO = 1005;
    /** The last code of the picture sizes' group. */
    public static final int CODE_RATIO_END = 1009;
    public static final int CODE_SHOW_NUMBER = 1012;
    public static final int CODE_TURN_KEY = 1013;
    public static final int CODE_SCREEN_TIME = 1014;
    public static final int CODE_REMOTE_KEY = 1015;
    public static final int CODE_SOURCE_SWITCH = 1016;
    public static final int CODE_TIPS = 1018;

    private static final String[] RATIOS = {"原始比例", "全屏拉伸", "16:9", "4:3"};

    public static List<DetailItem> buildItems(DetailSource source) {
        List<DetailItem> items = new ArrayList<>();
        switch (source.getType()) {
            case Type_Source: {
                Map<String, List<String>> streams = PluginManager.getCurrentStreams();
                // The option count is the longest stream list among all entries, so lists of 2 and
                // 3 streams give three options; a null map gives none.
                int count = 0;
                if (streams != null) {
                    for (List<String> list : streams.values()) {
                        count = Math.max(count, list.size());
                    }
                }
                int current = PluginManager.getCurrentStreamIndex();
                for (int i = 0; i < count; i++) {
                    // The index is kept boxed as the item's source index; only the one equal to
                    // the plugin's current index is checked.
                    items.add(new DetailItem(0, "线路" + (i + 1), i == current, null, i));
                }
                break;
            }
            case Type_Decoder: {
                DecoderMode current = PluginManager.getCurrentDecoderType();
                String[] names = {"系统解码", "硬解", "软解"};
                for (DecoderMode mode : DecoderMode.values()) {
                    // Each mode's toInt value picks its label, so it must lie within the three
                    // names.
                    items.add(new DetailItem(0, names[mode.toInt()], mode == current, mode, null));
                }
                break;
            }
            case Type_Ratio: {
                int current = LiveHost.getAspectRatio();
                for (int i = PlayController.ASPECT_FIT; i <= PlayController.ASPECT_4_3; i++) {
                    // The loop value is both the RATIOS index and the offset from CODE_RATIO, so
                    // the player's aspect constants must fall within RATIOS' four entries.
                    items.add(new DetailItem(CODE_RATIO + i, RATIOS[i], i == current, null, null));
                }
                break;
            }
            case Type_Common: {
                AppSettings settings = AppSettings.getInstance();
                // These defaults must match those read elsewhere for the same keys, such as
                // ChannelAdapter's show-number default of true.
                items.add(new DetailItem(CODE_SHOW_NUMBER, "显示频道号", settings.getBoolean("KEY_SHOW_CNNum", true), null, null));
                items.add(new DetailItem(CODE_TURN_KEY, "翻转上下键", settings.getBoolean("KEY_Turn_Key", false), null, null));
                items.add(new DetailItem(CODE_SCREEN_TIME, "显示时间", settings.getBoolean("KEY_Time_Screen", true), null, null));
                items.add(new DetailItem(CODE_REMOTE_KEY, "遥控频道键", settings.getBoolean(AppSettings.KEY_REMOTE_KEY, true), null, null));
                items.add(new DetailItem(CODE_SOURCE_SWITCH, "换源开关", settings.getBoolean(AppSettings.KEY_SOURCE_SWITCH, true), null, null));
                items.add(new DetailItem(CODE_TIPS, "操作提示", TipManager.get(AppContext.context).isEnabled(), null, null));
                break;
            }
            default:
                break;
        }
        return items;
    }
}

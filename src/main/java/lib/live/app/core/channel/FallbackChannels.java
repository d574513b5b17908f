package lib.live.app.core.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice assistant's channel codes for the national channels, each with its channel id, for
 * when the TV SDK's plugin cannot give its own list.
 */
public class FallbackChannels {

    public static Map<String, String> getChannelMap() {
        Map<String, String> map = new HashMap<>();
        for (int i = 1; i <= 17; i++) {
            // Keys are unpadded and ids two-digit: i = 5 maps "cctv5" to "cctv05". Only 1 to 17
            // are covered.
            map.put("cctv" + i, String.format("cctv%02d", i));
        }
        return map;
    }
}

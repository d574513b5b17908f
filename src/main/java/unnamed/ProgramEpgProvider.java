/*
 * Builds a normalised programme guide for one channel and date from a remote JSON service, caching
 * each successful result in EpgCache under the channel key and date. A cache hit is returned as it
 * is. Otherwise the code, with its protocol part stripped, and the date fill a URL template, and
 * the body is fetched through requestBody with a Windows browser user agent. The first program
 * entry's content list is turned into an array of title, playTime, startTime and endTime objects,
 * and the array is wrapped with the key as id. Any failure, and any empty result, returns the
 * empty string, and nothing is cached then.
 */
package unnamed;

import android.content.Context;

import com.qy.kktv.home.utils.CodecUtil;
import com.qy.kktv.home.utils.UserAgentUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramEpgProvider extends EpgFetcher {
    /**
     * Format template with two %s slots, filled in order with the stripped code and the date
     * string.
     */
    private static final String epgUrlTemplate = CodecUtil.FD64DecodeStr("aHR0cDovL3dlYmFwaS5taWd1dmlkZW8uY29tL2dhdGV3YXkvbGl2ZS92Mi90di1wcm9ncmFtcy1kYXRhLyVzLyVzCiA=");

    @Override
    public String getEpg(Context context, String key, String code, String dateStr) {
        try {
            String content = EpgCache.getData(context, key, dateStr);
            if (!CodecUtil.isBlank(content)) {
                return content;
            }

            code = stripProtocol(code);
            String epgUrl = String.format(epgUrlTemplate, code, dateStr);

            content = requestBody(epgUrl, UserAgentUtil.getFakeWindowsBrowserAgent(), null);

            // A response that does not mention the code is treated as belonging to another channel
            // and is rejected before parsing.
            if (CodecUtil.isBlank(content) || !content.contains(code)) {
                return "";
            }

            JSONObject jsonObject = new JSONObject(content);
            // A missing level makes an opt call return null, and the next call then throws; the
            // outer catch turns that into the empty string.
            JSONArray epgs = jsonObject.optJSONObject("body")
                    .optJSONArray("program")
                    .optJSONObject(0)
                    .optJSONArray("content");

            if (epgs.length() <= 0) {
                return "";
            }

            JSONArray array = new JSONArray();
            for (int i = 0; i < epgs.length(); i++) {
                JSONObject epgJson = epgs.optJSONObject(i);

                String title = epgJson.optString("contName");
                // Entries with no title are skipped, so the output can be shorter than the source
                // list or, as checked below, empty.
                if (CodecUtil.isBlank(title)) {
                    continue;
                }

                String playTime = epgJson.optString("startHours");

                // optLong gives 0 when a time field is missing, so such entries still appear with
                // a zero start or end.
                long start = epgJson.optLong("startTime");
                long end = epgJson.optLong("endTime");

                JSONObject object = new JSONObject();
                object.put("title", title);
                object.put("playTime", playTime);
                object.put("startTime", start);
                object.put("endTime", end);
                array.put(object);
            }

            if (array.length() == 0) {
                return "";
            }

            jsonObject = new JSONObject();
            jsonObject.put("id", key);
            jsonObject.put("content", array);

            String epg = jsonObject.toString();

            // Only a non-empty guide reaches the cache, so failed or empty fetches are retried on
            // the next call.
            EpgCache.save(context, epg, key, dateStr);
            return epg;
        }catch (Throwable e){
            return "";
        }
    }
}

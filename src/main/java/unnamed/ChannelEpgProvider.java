package unnamed;

import android.content.Context;

import com.qy.kktv.home.utils.CodecUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The day's guide of a channel from the backend (api/epg?id=&date=yyyyMMdd), already in the
 * shape EpgLoader gives: {"id", "content": [{title, playTime, startTime, endTime}]}. "" when there
 * is none.
 */
public class ChannelEpgProvider extends EpgFetcher {

    /**
     * The key only names the cache file and the code only goes into the request, so one channel
     * can be cached under one name and fetched under another.
     */
    @Override
    public String getEpg(Context context, String key, String code, String dateStr) {
        try {
            // A cached day is returned without any request.
            String content = EpgCache.getData(context, key, dateStr);
            if (!CodecUtil.isBlank(content)) {
                return content;
            }
            String url = ApiClient.getDomain() + "/api/epg?id=" + java.net.URLEncoder.encode(code, "UTF-8") + "&date=" + dateStr;
            content = requestBody(url, null, null);
            JSONArray programs = CodecUtil.isBlank(content) ? null : new JSONObject(content).optJSONArray("content");
            // A blank answer, one without "content", or one with an empty list gives "" and is not
            // cached, so such a day is asked for again on every call.
            if (programs == null || programs.length() == 0) {
                return "";
            }
            EpgCache.save(context, content, key, dateStr);
            return content;
        } catch (Throwable e) {
            return "";
        }
    }
}

package common.app.core.util;

import com.google.gson.Gson;

/**
 * JSON parsing of server answers with one shared Gson.
 */
public class JsonUtil {
    /**
     * Gson instances are thread-safe, so all callers share this one.
     */
    private static final Gson GSON = new Gson();

    /**
     * Parses the JSON into an object of the given class. A null or empty text gives null; text that
     * is not valid JSON for the class throws Gson's JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}

/*
 * Loads the channel list, a list of DataType, from an encrypted JSON file. It can fall back to a
 * backup URL and keeps the decrypted text in ChannelCache. getZipData reads the file, AES-decrypts
 * its data field with the configured key, caches the plaintext, records zipVersion and passes the
 * parsed list through ShopFilter. Any failure there is logged, reported as K_API_FAIL and answered
 * by loadBak. isUpdate compares a given version with the recorded one, and loadFromCache parses
 * the cached plaintext without touching the file or network.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.lekan.home.d.DataType;
import com.qy.kktv.home.settings.ChannelSettings;
import com.qy.kktv.home.utils.AesUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.ServerConfig;
import com.qy.kktv.home.utils.StatsReporter;
import com.qy.kktv.home.utils.VideoFileUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ZipChannelLoader {

    private Context context = null;
    private static ServerConfig config = new ServerConfig();
    private ChannelCache diskCache;
    /**
     * Disk cache key shared by all three load paths for the decrypted channel JSON.
     */
    private String cacheKey = "datacdn_channel";
    private String zipVersion = "";
    /**
     * ChannelSettings key that holds the version of the last file getZipData loaded successfully.
     */
    private String lastZipKey = "last_zip_key";

    /**
     * version is the value getZipData records on success. The shared cache is initialised here,
     * before any load method reads or writes it.
     */
    public ZipChannelLoader(Context context, String version) {
        diskCache = ChannelCache.getInstance();
        diskCache.intCache(context);
        this.context = context;
        zipVersion = version;
    }

    private List<DataType> loadBak() {
        try {
            // Any exception from the request, JSON, decryption or parsing is caught below, and the
            // method then returns null.
            HttpRequest request = HttpRequest.get(config.getBackupChannel());
            String response = request.body();
            JSONObject jsonObject = new JSONObject(response);
            String body = jsonObject.getString("data");

            String key_enter = config.getKey_enter();
            // The data field's text bytes and the key's bytes go straight to AesUtil.decrypt. The
            // result is then read as text in the platform default charset.
            byte[] decrypted= AesUtil.decrypt(body.getBytes(),key_enter.getBytes());
            String decContent = new String(decrypted);
            // The plaintext is cached before parsing, so text that then fails to parse is still
            // stored and is what loadFromCache later reads.
            diskCache.addDiskCache(cacheKey, decContent);

            Type type = new TypeToken<List<DataType>>() {
            }.getType();
            List<DataType> typeList = new Gson().fromJson(decContent, type);
            ShopFilter shop = new ShopFilter();
            return shop.filterShop(typeList);
        } catch (Exception e) {
        }
        return null;
    }

    public List<DataType> getZipData(String key) {
        try {
            String result = VideoFileUtil.readFile(context, key);
            JSONObject jsonObject = new JSONObject(result);
            String body = jsonObject.getString("data");
            String key_enter = config.getKey_enter();

            byte[] decrypted= AesUtil.decrypt(body.getBytes(),key_enter.getBytes());
            String decContent = new String(decrypted);
            diskCache.addDiskCache(cacheKey, decContent);

            Type type = new TypeToken<List<DataType>>() {
            }.getType();
            List<DataType> typeList = new Gson().fromJson(decContent, type);

            ChannelSettings channelSettings = new ChannelSettings(context);
            // The version is recorded only after decryption and Gson parsing succeed, so after a
            // failure isUpdate keeps reporting an update for that version.
            channelSettings.putString(lastZipKey, zipVersion);

            ShopFilter shop = new ShopFilter();
            return shop.filterShop(typeList);
        } catch (Exception e) {
            LogUtil.v("data loader fail:" + Log.getStackTraceString(e));
            StatsReporter reporter = new StatsReporter();
            reporter.sendEvent("K_API_FAIL", "fail steam_" + Log.getStackTraceString(e));
            // Every failure above ends here, including a missing file or a wrong key. The backup
            // path does not record a version.
            return loadBak();
        }

    }

    public boolean isUpdate(String zipVersion) {
        ChannelSettings channelSettings = new ChannelSettings(context);
        String lastZipVersion = channelSettings.getString(this.lastZipKey, "");
        // Before anything is recorded the stored value is the empty default, so any non-empty
        // version counts as an update.
        return !TextUtils.equals(lastZipVersion, zipVersion);
    }


    public List<DataType> loadFromCache() {
        try {
            String result = diskCache.getDiskCache(cacheKey);
            Type type = new TypeToken<List<DataType>>() {
            }.getType();
            List<DataType> typeList = new Gson().fromJson(result, type);
            ShopFilter shop = new ShopFilter();
            return shop.filterShop(typeList);
        } catch (Exception e) {
            // On failure the backup fetch runs and may refresh the disk cache, but its list is not
            // returned. The caller gets null and must load again to get data.
            loadBak();
            return null;
        }
    }
}

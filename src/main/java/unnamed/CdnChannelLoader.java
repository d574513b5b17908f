/*
 * Loads the live channel list. buildRequest chooses the channel URL. parseResponse decrypts the
 * "data" field of a network reply, writes the plaintext to ChannelCache under datacdn_channel,
 * records the URL in ChannelSettings and returns the list after ShopFilter. An unsuccessful or
 * cache-only reply falls back to the disk copy. Any exception falls back to loadBak, which fetches
 * from the backup address in ServerConfig.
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
import com.qy.kktv.home.utils.CodecUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.ServerConfig;
import com.qy.kktv.home.utils.StatsReporter;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 直播源加载器
 */
public class CdnChannelLoader extends BaseLoader<Void, List<DataType>> {

    private static ServerConfig keyProvider = new ServerConfig();
    /**
     * Shared cache; the constructor calls intCache with the context before any read or write.
     */
    private ChannelCache cache = ChannelCache.getInstance();

    private Context context = null;
    private String channelCacheKey = "datacdn_channel";
    /**
     * buildRequest may replace this with the built-in default, and parseResponse saves whatever
     * value it ends up holding.
     */
    private String channelUrl ="";
    private String lastChannelKey ="last_channel_key";

    public CdnChannelLoader(Context context, String url) {
        this.context = context;
        this.cache.intCache(context);
        this.channelUrl = url;
    }

    /**
     * This also overwrites the disk cache with the decrypted backup data. Any exception, including
     * a network failure, returns null.
     */
    private List<DataType> loadBak(){
        try {
            String dataUrl = keyProvider.getBackupChannel();
            String body = HttpRequest.get(dataUrl).body();
            JSONObject jsonObject = new JSONObject(body);
            String result = jsonObject.getString("data");
            String key = keyProvider.getKey_enter();
            byte[] decrypted = AesUtil.decrypt(result.getBytes(), key.getBytes());
            result = new String(decrypted);
            this.cache.addDiskCache(this.channelCacheKey, result);
            Type listType = new TypeToken<List<DataType>>() {
            }.getType();
            return new ShopFilter().filterShop(new Gson().fromJson(result, listType));
        }catch (Exception e){
           return null;
        }
    }

    /**
     * Compares url with the URL saved after the last successful parse. When nothing was saved, the
     * stored value is "", so any non-empty url counts as an update.
     */
    public boolean isUpdate(String url) {
        ChannelSettings channelSettings = new ChannelSettings(this.context);
        String lastUrl = channelSettings.getString(lastChannelKey,"");
        return !TextUtils.equals(lastUrl,url);
    }

    /**
     * Returns null if reading, parsing or filtering throws.
     */
    public List<DataType> loadFromCache() {
        try {
            String cacheData = this.cache.getDiskCache(this.channelCacheKey);
            Type listType = new TypeToken<List<DataType>>() {
            }.getType();
            List<DataType> dataTypes = new Gson().fromJson(cacheData, listType);
            ShopFilter shopFilter = new ShopFilter();
            return shopFilter.filterShop(dataTypes);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected Request buildRequest(Void... params) {
        // The fallback applies to an empty URL or one not starting with "http". The decoded
        // default is kept in channelUrl for later calls.
        if (TextUtils.isEmpty(channelUrl) || !channelUrl.startsWith("http")){
            channelUrl = CodecUtil.FD64DecodeStr("aHR0cDovL2Nkbi5zbmlwdHYuY24vc3Bnb2NoYW5uZWwvY2hhbm5lbF9nby5qc29u");
        }
        return ApiClient.getInstance().getChannelsRequestNewCdn(channelUrl);
    }

    @Override
    protected List<DataType> parseResponse(Response response, Exception error) {
        try {
            // networkResponse is null when OkHttp answered without using the network, so a reply
            // served only from cache takes the fallback branch.
            if (response!=null && response.isSuccessful() && response.networkResponse() != null) {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                result = jsonObject.getString("data");
                String key = keyProvider.getKey_enter();
                byte[] decrypted = AesUtil.decrypt(result.getBytes(), key.getBytes());
                result = new String(decrypted);
                this.cache.addDiskCache(this.channelCacheKey, result);
                Type listType = new TypeToken<List<DataType>>() {
                }.getType();
                List<DataType> dataTypes = new Gson().fromJson(result, listType);
                ChannelSettings channelSettings = new ChannelSettings(this.context);
                // The URL is recorded only after decryption and the cache write have succeeded.
                channelSettings.putString(lastChannelKey,this.channelUrl);
                ShopFilter shopFilter = new ShopFilter();
                return shopFilter.filterShop(dataTypes);
            } else {
                // The failure is reported, then the disk copy is used; the backup fetch runs only
                // if this branch throws.
                StatsReporter reporter = new StatsReporter();
                reporter.sendEvent("K_API_FAIL", "FAI LOAD CACHE");
                String cacheData = this.cache.getDiskCache(this.channelCacheKey);
                Type listType = new TypeToken<List<DataType>>() {
                }.getType();
                return new ShopFilter().filterShop(new Gson().fromJson(cacheData, listType));
            }
        } catch (Exception e) {
            // Exceptions from either branch, including a bad cached copy, end in loadBak.
            LogUtil.v("data loader fail:" + Log.getStackTraceString(e));
            StatsReporter reporter = new StatsReporter();
            reporter.sendEvent("K_API_FAIL", "fail steam_" + Log.getStackTraceString(e));
            return loadBak();
        }
    }
}

/*
 * Singleton front for the Retrofit ApiService, plus builders for URLs and OkHttp requests under
 * the domain taken from a string resource. getInstance creates the instance once and runs
 * initService. The Observable methods pass straight through to the service, and the URL helpers
 * append fixed paths to getDomain.
 */
package unnamed;

import android.text.TextUtils;

import com.qy.lekan.home.d.ApkUpdateData;
import com.qy.lekan.home.d.ConfigData;
import com.qy.lekan.home.d.DiyBean;
import com.qy.lekan.home.d.MiuiUpdateData;
import com.qy.lekan.home.d.OfflineData;

import com.qy.kktv.home.KkApplication;
import com.system.miui.cool.iptv.R;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {

    private ApiService apiService;

    public static ApiClient instance = null;

    /**
     * Creation and initService happen inside the same lock on the first call; later calls return
     * the stored instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                    instance.initService();
                }
            }
        }
        return instance;
    }

    /**
     * apiService stays null until this runs, so the Observable methods depend on getInstance
     * having called it.
     */
    public void initService() {
        apiService =  RetrofitFactory.getInstance().create(ApiService.class);
    }

    public Observable<ConfigData> config() {
        return apiService.config();
    }

    public Observable<OfflineData> offlineProgram() {
        return apiService.offlineProgram();
    }

    public Observable<ApkUpdateData> update(String packageName) {
        return apiService.update(packageName);
    }

    public Observable<MiuiUpdateData> miuiUpdate(String packageName) {
        return apiService.miuiUpdate(packageName);
    }

    public Observable<DiyBean> requestShare(RequestBody body) {
        return apiService.getShareData(body);
    }

    public Observable<MiuiUpdateData> getNetShare(String packageName) {
        return apiService.getNetShare(packageName);
    }

    public Observable<MiuiUpdateData> getChannelCdn() {
        return apiService.getChannelCdn();
    }

    public Observable<MiuiUpdateData> getAdvertiseDataApi() {
        return apiService.getAdvertiseConfig_api();
    }

    /**
     * The domain is read from resources on every call, which needs KkApplication to be set up.
     */
    public static String getDomain() {
        return KkApplication.get().getString(R.string.kktv_api_domain);
    }

    public String getWXQrURL(String dvId) {
        return getDomain() + "/api/user/qr/login?session=" + dvId;
    }

    public String getWXLoginURL() {
        return getDomain() + "/api/user/qr/status";
    }

    public String getStreamURL() {
        return getDomain() + "/api/streams";
    }

    public String getIpInfoUrl() {
        return "http://g3.letv.com/r?format=1";
    }
    public String getApkUpdateURL() {
        return getDomain() + "/api/update/new_version";
    }
    /**
     * judgeType always returns "jisuban", giving getDomain() +
     * "/api/getChannelZipUrl?platform=jisuban".
     */
    public String getZIPChannelUrl() {
        return getDomain() + "/api/getChannelZipUrl?platform=" + judgeType();
    }
    public String judgeType() {
        return "jisuban";
    }
    public String getCdnChannelUrl() {
        return getDomain() + "/api/getChannelUrl?platform=" + judgeType();
    }

    /**
     * getStreamURL always ends in "/api/streams" and is never empty, so channelId is always
     * appended, without encoding. The "streams" tag identifies the request to OkHttp.
     */
    public Request getStreamRequest(String channelId) {
        String apiUrl = getStreamURL();

        if(!TextUtils.isEmpty(apiUrl)){
            apiUrl += "?channelId=" + channelId;
        }

        return new Request.Builder().url(apiUrl).tag("streams").get().build();
    }

    /**
     * The URL is used as given; the "channelscdn" tag marks the request.
     */
    public Request getChannelsRequestNewCdn(String url) {
        return new Request.Builder().url(url).tag("channelscdn").get().build();
    }
}

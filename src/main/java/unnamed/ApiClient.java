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

    public static String getDomain() {
        return KkApplication.get().getString(R.string.kktv_api_domain);
    }

    public String getWXQrURL(String dvId) {
        String server = "";
        server = "" + getDomain() + "/api/user/qr/login?session=";
        server += dvId;
        return server;
    }

    public String getWXLoginURL() {
        String server = "";
        server = "" + getDomain() + "/api/user/qr/status";
        return server;
    }

    public String getStreamURL() {
        String server = "";
        server = "" + getDomain() + "/api/streams";
        return server;
    }

    public String getIpInfoUrl() {
        String server = "";
        server = "http://g3.letv.com/r?format=1";
        return server;
    }
    public String getApkUpdateURL() {
        String server = "";
        server = "" + getDomain() + "/api/update/new_version";
        return server;
    }
    public String getZIPChannelUrl() {
        String server = "";
        server = "" + getDomain() + "/api/getChannelZipUrl?platform=" + judgeType();
        return server;
    }
    public String judgeType() {
        return "jisuban";
    }
    public String getCdnChannelUrl() {
        String server = "";
        server = "" + getDomain() + "/api/getChannelUrl?platform=" + judgeType();
        return server;
    }

    public Request getStreamRequest(String channelId) {
        String apiUrl = getStreamURL();

        if(!TextUtils.isEmpty(apiUrl)){
            apiUrl += "?channelId=" + channelId;
        }

        Request request = new Request.Builder().url(apiUrl).tag("streams").get().build();
        return request;
    }

    public Request getChannelsRequestNewCdn(String url) {
        Request request = new Request.Builder().url(url).tag("channelscdn").get().build();
        return request;
    }
}

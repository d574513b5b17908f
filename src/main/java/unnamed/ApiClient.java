package unnamed;

import android.text.TextUtils;

import com.qy.kktv.home.playsource.ApkUpdateData;
import com.qy.kktv.home.playsource.ConfigData;
import com.qy.kktv.home.playsource.DiyBean;
import com.qy.kktv.home.playsource.MiuiUpdateData;
import com.qy.kktv.home.playsource.OfflineData;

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
                }
            }
        }
        return instance;
    }

    public void initService() {
        apiService =  RetrofitFactory.getInstance().create(ApiService.class);
    }

    public io.reactivex.u3007Ou3007<ConfigData> config() {
        return apiService.config();
    }

    public io.reactivex.u3007Ou3007<OfflineData> offlineProgram() {
        return apiService.offlineProgram();
    }

    public io.reactivex.u3007Ou3007<ApkUpdateData> update(String packageName) {
        return apiService.update(packageName);
    }

    public io.reactivex.u3007Ou3007<MiuiUpdateData> miuiUpdate(String packageName) {
        return apiService.miuiUpdate(packageName);
    }

    public io.reactivex.u3007Ou3007<DiyBean> requestShare(RequestBody body) {
        return apiService.getShareData(body);
    }

    public io.reactivex.u3007Ou3007<MiuiUpdateData> getNetShare(String packageName) {
        return apiService.getNetShare(packageName);
    }

    public io.reactivex.u3007Ou3007<MiuiUpdateData> getChannelCdn() {
        return apiService.getChannelCdn();
    }

    public io.reactivex.u3007Ou3007<MiuiUpdateData> getAdvertiseDataApi() {
        return apiService.getAdvertiseConfig_api();
    }

    public static String getDomain() {
        return "http://api.backend.example:2013";
    }

    public String getWXQrURL(String dvId) {
        String server = "";
        server = "" + getDomain();
        server += "dvId=" + dvId;
        return server;
    }

    public String getWXLoginURL() {
        String server = "";
        server = "" + getDomain();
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

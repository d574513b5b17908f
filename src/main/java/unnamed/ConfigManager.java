/*
 * requestConfig fetches the server config and keeps the last answer in a volatile field, so
 * readers on any thread see it once it lands. Each string getter gives "" while no answer has come
 * or the field it reads is null.
 */
package unnamed;

import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.RxUtils;
import com.qy.lekan.home.d.ConfigData;

/**
 * The server config (api/config): the marquee notice and the feedback corner. Null / "" until the
 * answer came.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private volatile ConfigData configData;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void requestConfig() {
        ApiClient.getInstance().config()
                .compose(RxUtils.schedulersTransformer_IO())
                .subscribe(data -> configData = data, error -> LogUtil.v("config failed: " + error));
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public String getFeedBackTip() {
        return configData == null || configData.getFeedback_tip() == null ? "" : configData.getFeedback_tip();
    }

    public String getFeedBackPic() {
        return configData == null || configData.getFeedback_pic() == null ? "" : configData.getFeedback_pic();
    }

    public String getOKPic() {
        return configData == null || configData.getOk_pic() == null ? "" : configData.getOk_pic();
    }
}

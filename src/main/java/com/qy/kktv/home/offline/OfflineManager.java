package com.qy.kktv.home.offline;

import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.RxUtils;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.Offline;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;

/**
 * The programmes that go off the air (api/offlineProgram): when a channel stops being shown, so
 * that the screen covers it with the offline view at that time.
 */
public class OfflineManager {
    private static final OfflineManager instance = new OfflineManager();
    /**
     * The whole list is replaced, never changed in place, so a reader iterates one consistent
     * list.
     */
    private volatile List<Offline.DataBean> offlines = new ArrayList<>();

    public static OfflineManager getInstance() {
        return instance;
    }

    public void requestOffline() {
        ApiClient.getInstance().offlineProgram()
                .compose(RxUtils.schedulersTransformer_IO())
                .subscribe(data -> {
                    // Null data keeps the previous list; a failed request is only logged.
                    if (data.getData() != null) {
                        offlines = data.getData();
                    }
                }, error -> LogUtil.v("offline programmes failed: " + error));
    }

    /** The channel's next or running off-air time (matched by channel id or EPG id), or null. */
    public Offline.DataBean getOffline(DataChannel channel) {
        if (channel == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (Offline.DataBean bean : offlines) {
            // The entry matches on either the channel id or the EPG id.
            boolean same = (bean.getChannelId() != null && bean.getChannelId().equals(channel.getId()))
                    || (bean.getEpgId() != null && bean.getEpgId().equals(channel.getEpgId()));
            // Ended entries are skipped; the first match in list order is returned.
            if (same && bean.getEndTime() > now) {
                return bean;
            }
        }
        return null;
    }
}

/*
 * Runs a load timeout on the handler's thread. beginLoadTimer restarts a delayed message; if
 * endLoadTimer or reset does not remove it before the delay ends, handleMessage reports a timeout
 * to the listener with fixed codes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.utils.LogUtil;

class LoadTimeoutHandler extends Handler {
    private static final int TIMEOUT = -30000;
    private LoadTimeoutListener timeoutListener;
    private int timeoutSec = 5;
    private int defaultTimeoutSec = 5;
    private int vodTimeoutSec = 5;
    private int p2pTimeoutSec = 5;

    public LoadTimeoutHandler(LoadTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
        this.timeoutSec = AppConfig.getInstance().getInt("WAIT_OUT", defaultTimeoutSec);
    }

    public void beginLoadTimer() {
        removeMessages(2);
        // Removing first keeps only one timer pending. The delay comes from the WAIT_OUT config,
        // falling back to timeoutSec; for example, 5 seconds gives 5000 ms.
        sendEmptyMessageDelayed(2, AppConfig.getInstance().getInt("WAIT_OUT", timeoutSec) * 1000);
    }

    public void endLoadTimer() {
        removeMessages(2);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            this.timeoutListener.onTimeout(TIMEOUT, 700);
        }
    }

    /**
     * Checks for vod first, then p2p, and otherwise uses the default seconds; a null or empty link
     * uses the default. The result matters only when WAIT_OUT is unset.
     */
    public void reloadTimeConfig(String channelLink) {
        if (TextUtils.isEmpty(channelLink) || !channelLink.contains("vod")) {
            if (!TextUtils.isEmpty(channelLink) && channelLink.contains("p2p")) {
                this.timeoutSec = p2pTimeoutSec;
            } else {
                this.timeoutSec = defaultTimeoutSec;
            }
        } else {
            this.timeoutSec = vodTimeoutSec;
        }
        LogUtil.v("reloadTimeConfig:" + channelLink + " timeoutmax:" + timeoutSec);
    }

    public void reset() {
        removeMessages(2);
    }
}

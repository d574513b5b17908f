/*
 * Fetches a channel's programme guide as a string, either synchronously through the static getEpg
 * or in the background through the instance getEpg. The background path queues an EpgTask on one
 * shared single-thread executor. The task calls the static getEpg and passes the result to
 * callback, which reports a blank result as failure. The static getEpg sends keys with the mgzb-
 * prefix to ProgramEpgProvider and all other keys to ChannelEpgProvider.
 */
package unnamed;

import android.content.Context;

import com.qy.kktv.home.utils.CodecUtil;
import com.qy.kktv.home.utils.DateUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EpgLoader {
    private static ExecutorService executor;

    static {
        // One worker thread means queued requests run one at a time in submission order, and
        // listeners are called on that worker thread, not the UI thread.
        executor = Executors.newSingleThreadExecutor();
    }

    private static EpgLoader instance = new EpgLoader();

    public static EpgLoader getInstance() {
        return instance;
    }

    public void getEpg(Context context, String key, String dateStr, EpgLoaderListener epgLoaderListener) {
        executor.execute(new EpgTask(context, key, dateStr, epgLoaderListener));
    }


    private void callback(String result, EpgLoaderListener listener) {
        if (listener == null) {
            return;
        }

        // Blank includes the empty string that the static getEpg returns for a blank key, so such
        // requests end in onFail rather than onSuccess.
        if (CodecUtil.isBlank(result)) {
            listener.onFail();
        } else {
            listener.onSuccess(result);
        }
    }

    private class EpgTask implements Runnable {

        private Context context;
        private final String channelId;
        private final String date;
        private final EpgLoaderListener listener;

        EpgTask(Context context, String channelId, String date, EpgLoaderListener listener) {
            this.context = context;
            this.channelId = channelId;
            this.date = date;
            this.listener = listener;
        }

        @Override
        public void run() {
            String result = getEpg(context, channelId, date);
            callback(result, listener);
        }
    }


    public static String getEpg(Context context, String key, String dateStr) {
        if (CodecUtil.isBlank(key)) {
            return "";
        }

        if (CodecUtil.isBlank(dateStr)) {
            // A blank date falls back to the current date in yyyyMMdd form, the same form callers
            // pass in.
            dateStr = DateUtil.getNowDate("yyyyMMdd");
        }
        String epg;

        if (key.startsWith("mgzb-")) {
            String code = key.replace("-", "://");

            epg = new ProgramEpgProvider().getEpg(context, key, code, dateStr);
        } else {
            if (key.startsWith("hd-") || key.startsWith("gq-")) {
                // The replace calls strip the prefixes wherever they occur, so hd-abc becomes abc,
                // and that stripped value is passed as both key and code.
                key = key.replace("hd-", "").replace("gq-", "");
            }

            epg = new ChannelEpgProvider().getEpg(context, key, key, dateStr);
        }

        return epg;

    }
}

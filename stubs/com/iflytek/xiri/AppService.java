package com.iflytek.xiri;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for iFlytek Xiri's AppService (the voice assistant's SDK, not served). The voice app
 * reaches the service with a start intent whose extra "tvlive" names the spoken command
 * ("channel" with int "channel" or "name"/"srcid", "next", "prev", "open"); this base hands it
 * to the listener the subclass set, as the SDK does with what Xiri recognised.
 */
public abstract class AppService extends Service {
    public static final String EXTRA_COMMAND = "tvlive";

    public interface ITVLiveListener {
        void onChangeChannel(int channel);

        void onNextChannel();

        void onOpen();

        void onPrevChannel();

        void onChangeChannel(String name, String srcId);
    }

    private ITVLiveListener tvLiveListener;

    public void setTVLiveListener(ITVLiveListener listener) {
        tvLiveListener = listener;
    }

    public abstract void onInit();

    @Override
    public void onCreate() {
        super.onCreate();
        onInit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND);
        if (command != null && tvLiveListener != null) {
            switch (command) {
                case "channel":
                    if (intent.hasExtra("name")) {
                        tvLiveListener.onChangeChannel(intent.getStringExtra("name"), intent.getStringExtra("srcid"));
                    } else {
                        tvLiveListener.onChangeChannel(intent.getIntExtra("channel", 0));
                    }
                    break;
                case "next":
                    tvLiveListener.onNextChannel();
                    break;
                case "prev":
                    tvLiveListener.onPrevChannel();
                    break;
                case "open":
                    tvLiveListener.onOpen();
                    break;
                default:
                    break;
            }
        }
        return START_STICKY;
    }
}

/*
 * Inflates kk_loading_view into this frame and shows a title and a live speed reading while
 * playback loads. startSpeed(true) registers a listener on the shared SpeedMonitor that writes
 * each reported speed into the speed text, then starts the monitor with the host context.
 * startSpeed(false) only stops the monitor.
 */
package com.qy.kktv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qy.kktv.R;
import com.qy.kktv.home.utils.SpeedMonitor;

/**
 * 播放视频的loading界面
 *
 */
public class LoadingView extends FrameLayout{
    private TextView titleView = null;
    private TextView speedView = null;
    private SpeedMonitor speedMonitor = SpeedMonitor.getInstance();
    private Context hostContext = null;

    public LoadingView(Context context) {
        this(context, null, 0);
    }

    public LoadingView(Context context,
                       AttributeSet attrs) {
        this(context, attrs,0);
    }
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.kk_loading_view,this,true);
        titleView = findViewById(R.id.kk_loading_title);
        speedView = findViewById(R.id.kk_loading_speed);
    }

    public void startSpeed(boolean start) {
        if(start){
            speedMonitor.setCallSpeed(new SpeedMonitor.SpeedListener() {
                @Override
                public void updateSpeed(String speed) {
                    if (speedView != null) {
                        // Appending "" turns a null speed into the text "null" rather than
                        // throwing.
                        speedView.setText(speed + "");
                    }
                }
            });
            speedMonitor.startSpeedMonitor(hostContext);
        }else{
            speedMonitor.stopSpeedMonitor();
        }
    }

    /**
     * The title changes only when both title and subtitle are non-empty. The subtitle is otherwise
     * unused, and empty input keeps the old title.
     */
    public void updateText(String title,String subtitle){
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)){
            titleView.setText(title);
        }
    }

}

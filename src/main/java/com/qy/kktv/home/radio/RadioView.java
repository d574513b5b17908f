package com.qy.kktv.home.radio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qy.kktv.R;
import com.qy.lekan.home.d.DataChannel;

/**
 * Shown over the (empty) picture of a radio channel: the station's number and name and a playing
 * animation.
 */
public class RadioView extends FrameLayout {
    private final TextView nameView;
    private final ImageView animView;

    public RadioView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.kktv_radio_view, this);
        nameView = findViewById(R.id.radio_name);
        animView = findViewById(R.id.radio_anim);
    }

    /**
     * The label is "<number>  <name>" with two spaces. A null channel keeps the old label, but the
     * animation still starts.
     */
    public void refreshData(DataChannel channel) {
        if (channel != null) {
            nameView.setText(channel.getChannelNum() + "  " + channel.getChannelName());
        }
        // Only an AnimationDrawable set in the layout can be started. Any other drawable stays
        // still.
        if (animView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) animView.getDrawable()).start();
        }
    }

    public void stopPlayAnimation() {
        if (animView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) animView.getDrawable()).stop();
        }
    }
}

package com.qy.kktv.home.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qy.kktv.R;
import com.qy.lekan.home.d.Offline;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.LivePresenter;

/**
 * Covers the video while the playing channel is off the air: the notice and, when the offline list
 * gives it, until when.
 */
public class OfflineView extends FrameLayout {

    public OfflineView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.kktv_offline_view, this);
        TextView timeView = findViewById(R.id.offline_time);
        Offline.DataBean offline = OfflineManager.getInstance().getOffline(LivePresenter.getCurrentPlayChannel());
        // Without an end time (no entry in the list, or 0 or less) the layout's own text stays.
        // The end is read as epoch milliseconds and shown as local "MM-dd HH:mm".
        if (offline != null && offline.getEndTime() > 0) {
            String end = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(offline.getEndTime()));
            timeView.setText(context.getString(R.string.kktv_offline_until, end));
        }
    }
}

/*
 * A dialog fragment that shows one booked programme's channel name, title and HH:mm start time.
 * initAttentionData may come before or after the view exists: the data is stored, and bind() fills
 * the message only while root is set, which onCreateView sets and onDestroyView clears. The watch
 * button looks the channel up by name and asks the screen's presenter to play it.
 */
package com.qy.kktv.home.yh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.qy.kktv.FdActivity;
import com.qy.kktv.R;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.YhContent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.BaseKkDialog;

/**
 * The reminder of a booked programme that is starting: its channel, title and time; "watch" plays
 * the channel, "cancel" closes the reminder.
 */
public class AppointmentDialog extends BaseKkDialog {
    private String channelName;
    private YhContent program;
    private View root;

    public static AppointmentDialog newInstance() {
        return new AppointmentDialog();
    }

    /** The programme to remind of; a reminder already showing shows the new one. */
    public void initAttentionData(String channelName, YhContent program) {
        this.channelName = channelName;
        this.program = program;
        if (root != null) {
            bind();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing twice, or after the manager has saved its state, would make the fragment
        // transaction throw, so the call is ignored then.
        if (isAdded() || manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflateCommon(inflater, container);
        setText(root, R.id.dialog_title, getString(R.string.kktv_yh_title));
        // The watch button takes focus so the remote's OK acts on it at once.
        showButton(root, R.id.dialog_ok, getString(R.string.kktv_yh_watch), v -> watch()).requestFocus();
        showButton(root, R.id.dialog_cancel, getString(R.string.kktv_cancel), v -> dismissAllowingStateLoss());
        bind();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing root keeps a later initAttentionData from binding into a destroyed view.
        root = null;
    }

    private void bind() {
        String title = program == null ? "" : program.getTitle();
        // A missing programme leaves title and time empty; getStartTime is read as epoch
        // milliseconds and printed in the device's time zone, for example as 20:30.
        String time = program == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(program.getStartTime()));
        setText(root, R.id.dialog_message, getString(R.string.kktv_yh_message, channelName == null ? "" : channelName, title, time));
    }

    private void watch() {
        dismissAllowingStateLoss();
        // The dialog closes first; an unknown channel name, or a host that is not FdActivity,
        // plays nothing.
        DataChannel channel = ChannelDataManager.getInstance().getDataChannelByName(channelName);
        if (channel != null && getActivity() instanceof FdActivity) {
            ((FdActivity) getActivity()).getLivePresenter().playLiveChannel(channel);
        }
    }
}

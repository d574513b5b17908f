package core.live.client.main.view.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import api.live.Channel;
import api.live.ProgramOuterClass;
import app.ui.tv.grid.presenter.ItemListAdapter;
import core.base.common.ad.AppSettings;
import lib.live.app.core.program.AppointmentStore;

/**
 * The programmes of a channel's day, each with its time, name and what it offers: "播放中" for
 * the one the list's time falls in, "直播" on air, "回看" past, "预约" or "已预约" to come. The
 * list shown is one at a time, so what it is about is kept in static fields.
 */
public class ProgramAdapter extends ItemListAdapter {
    /** Whether the list's time marks the programme that plays. */
    public static boolean timeEnabled;
    /** The list's time, unix seconds. */
    public static long currentTime;
    public static Channel.PinDao showChannel;
    /** The channel part of an appointment of the list's programmes. */
    public static ProgramOuterClass.ProgramChannel channelInfo;

    /**
     * Payload that marks a change affecting only the selection.
     */
    private static final Object SELECTION = new Object();
    private int selectedPosition = -1;

    public static class ProgramHolder extends Presenter.ViewHolder {
        final TextView time;
        final TextView name;
        final TextView tag;

        ProgramHolder(View view) {
            super(view);
            time = view.findViewById(R.id.program_time);
            name = view.findViewById(R.id.program_name);
            tag = view.findViewById(R.id.program_tag);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new ProgramHolder(view);
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        // The selection comes from selectedPosition, and the text colours from the row's focus at
        // bind time.
        holder.view.setSelected(position == selectedPosition);
        bindProgram(holder, (ProgramOuterClass.Program) item, holder.view.hasFocus());
    }

    /** Shows a programme in its row; a focused row's text is all white. */
    public static void bindProgram(Presenter.ViewHolder holder, ProgramOuterClass.Program program, boolean focused) {
        ProgramHolder row = (ProgramHolder) holder;
        // Start is in unix seconds, multiplied by 1000 for Date's milliseconds. For example, 3,600
        // s becomes 3,600,000 ms, shown in the device's time zone.
        row.time.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(program.getStart() * 1000)));
        row.name.setText(program.getName());
        row.tag.setText(tagOf(program));
        int color = row.view.getResources().getColor(focused ? R.color.programme_focus : R.color.programme_text);
        row.time.setTextColor(color);
        row.name.setTextColor(color);
        // The tag keeps its own colour only while the row is unfocused.
        row.tag.setTextColor(focused ? color : row.view.getResources().getColor(R.color.programme_tag));
    }

    private static String tagOf(ProgramOuterClass.Program program) {
        // Server time in seconds, the same unit as the programme's start and end.
        long now = AppSettings.getInstance().getServerTime() / 1000;
        // Checked first, so the list's time wins over live. Each range includes the start and
        // excludes the end, so two adjacent programmes never both match.
        if (timeEnabled && currentTime >= program.getStart() && currentTime < program.getEnd()) {
            return "播放中";
        }
        if (now >= program.getStart() && now < program.getEnd()) {
            return "直播";
        }
        // A programme ending exactly now counts as past. Anything that starts later is still to
        // come.
        if (program.getEnd() <= now) {
            return "回看";
        }
        // The booking key is the channel plus this programme. Without channelInfo every future
        // programme shows 预约.
        boolean booked = channelInfo != null
                && AppointmentStore.getInstance().isBooked(channelInfo.toBuilder().setProgram(program).build());
        return booked ? "已预约" : "预约";
    }

    /** Marks the row at the position as the list's selection, which shows while the focus is elsewhere. */
    public void updateFocus(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // The old row is redrawn only when it is inside the list; -1 means there was none.
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old, SELECTION);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position, SELECTION);
        }
    }
}

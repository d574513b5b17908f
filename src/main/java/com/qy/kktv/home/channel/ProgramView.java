package com.qy.kktv.home.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.kktv.R;
import com.qy.kktv.home.yh.AppointmentManager;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.Program;
import com.qy.lekan.home.d.YhContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ProgramManager;

/**
 * The menu's programme column: the selected channel's programmes of the guide. OK on a past
 * programme plays it from the archive (time shift), on the running one plays the channel live,
 * on one to come books it (its reminder shows when it starts). LEFT hands focus back to the
 * channel column. The clock tick refreshes which programme is running.
 */
public class ProgramView {
    private final View mainView;
    private VerticalGridView listView;
    private TextView emptyView;
    private final ProgramAdapter adapter = new ProgramAdapter();
    private DataChannel channel;
    private EpgMenuListener epgListener;
    private ProgramRequestListener requestListener;
    /**
     * Null while not registered; initData and unregisterReceiver keep it paired with one
     * registration.
     */
    private BroadcastReceiver tickReceiver;

    public interface ProgramRequestListener {
        void channelRequestFocus();

        void itemSelect();
    }

    public ProgramView(View mainView) {
        this.mainView = mainView;
    }

    public void initView(ViewGroup layout) {
        listView = layout.findViewById(R.id.program_list);
        emptyView = layout.findViewById(R.id.program_empty);
        listView.setAdapter(adapter);
    }

    /** Starts following the clock so the running programme stays marked. */
    public void initData() {
        // The guard stops a second initData from registering twice, which a single unregister
        // could not undo.
        if (tickReceiver == null) {
            tickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // TIME_TICK arrives once a minute; rebinding recomputes live, past and booked
                    // from the current time.
                    adapter.notifyDataSetChanged();
                }
            };
            // ACTION_TIME_TICK reaches only receivers registered in code, not ones declared in the
            // manifest.
            mainView.getContext().registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    public void unregisterReceiver() {
        if (tickReceiver != null) {
            mainView.getContext().unregisterReceiver(tickReceiver);
            // Cleared so that a repeated call does nothing, since unregistering twice throws, and
            // so initData can register again.
            tickReceiver = null;
        }
    }

    public void updateData(DataChannel channel) {
        updateData(channel, false);
    }

    /** Shows the channel's programmes; keepFocus: the column is open, focus goes to the running one. */
    public void updateData(DataChannel channel, boolean keepFocus) {
        this.channel = channel;
        List<YhContent> contents = null;
        if (channel != null) {
            // The guide is looked up by EPG id. A channel without a guide shows the empty view.
            Program program = ProgramManager.getInstance().getProgram(channel.getEpgId());
            contents = program == null ? null : program.getContent();
        }
        adapter.setData(contents);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // Focus moves only when the column already holds it, so a background update never takes
        // focus.
        if (keepFocus && listView.hasFocus()) {
            requestFocus(-1);
        }
    }

    /** Focuses the running programme (or the first); false when there is none to focus. */
    public boolean requestFocus(int offset) {
        // With no rows it returns false so the caller can keep focus elsewhere.
        if (adapter.getItemCount() == 0) {
            return false;
        }
        int playing = adapter.playingIndex();
        // When no programme is running, the first row is focused.
        listView.setSelectedPosition(Math.max(playing, 0));
        return listView.requestFocus();
    }

    public void reset() {
        channel = null;
        adapter.setData(null);
    }

    public void setEpglistener(EpgMenuListener epgListener) {
        this.epgListener = epgListener;
    }

    public void setProgramRequest(ProgramRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    private void onProgramClick(YhContent content) {
        if (epgListener == null || channel == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The order matters. A programme whose end is now or earlier is archive, one already
        // started is live, and the rest are to come.
        if (content.getEndTime() <= now) {
            epgListener.playShiftChannel(channel, content.getStartTime(), content.getEndTime());
        } else if (content.getStartTime() <= now) {
            epgListener.onChangeChannel(channel);
        } else if (!content.isAppointment()) {
            // A programme still to come is booked: its reminder shows when it starts.
            content.setAppointment(true);
            AppointmentManager.getInstance(mainView.getContext()).appoint(channel.getChannelName(), content);
            // The list is redrawn so the booked label appears.
            adapter.notifyDataSetChanged();
        }
    }

    private class ProgramAdapter extends RecyclerView.Adapter<ProgramHolder> {
        private final List<YhContent> contents = new ArrayList<>();
        /**
         * Used only in onBindViewHolder on the main thread.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

        void setData(List<YhContent> list) {
            contents.clear();
            if (list != null) {
                contents.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the first programme flagged as playing, or -1.
         */
        int playingIndex() {
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i).isPlaying()) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }

        @Override
        public ProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProgramHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kktv_item_menu_program, parent, false));
        }

        @Override
        public void onBindViewHolder(ProgramHolder holder, int position) {
            YhContent content = contents.get(position);
            holder.timeView.setText(format.format(new Date(content.getStartTime())));
            holder.titleView.setText(content.getTitle());
            long now = System.currentTimeMillis();
            // The playing flag is checked before the times, so the live label wins over the
            // archive label.
            if (content.isPlaying()) {
                holder.stateView.setText(R.string.kktv_menu_live);
            } else if (content.getEndTime() <= now) {
                holder.stateView.setText(R.string.kktv_menu_back);
            } else {
                // Text is set in every branch because holders are reused. Otherwise a recycled row
                // would keep a stale label.
                holder.stateView.setText(content.isAppointment() ? mainView.getContext().getString(R.string.kktv_menu_booked) : "");
            }
            holder.itemView.setOnClickListener(v -> onProgramClick(content));
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && requestListener != null) {
                    requestListener.itemSelect();
                }
            });
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (requestListener != null) {
                        requestListener.channelRequestFocus();
                    }
                    // LEFT is consumed even without a listener, so the grid never moves focus on
                    // its own.
                    return true;
                }
                return false;
            });
        }
    }

    private static class ProgramHolder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final TextView titleView;
        final TextView stateView;

        ProgramHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.program_time);
            titleView = itemView.findViewById(R.id.program_title);
            stateView = itemView.findViewById(R.id.program_state);
        }
    }
}

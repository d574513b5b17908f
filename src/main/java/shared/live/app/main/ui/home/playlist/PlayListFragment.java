package shared.live.app.main.ui.home.playlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.miaokan.ui.fragment.timeshift.seekbar.SeekView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.widget.TsProgramQrView;
import com.system.miui.cool.iptv.R;

import api.live.Channel;
import api.live.ProgramOuterClass;
import core.base.common.ad.AppSettings;
import core.live.client.main.util.ChannelMapper;
import core.live.client.main.view.list.adapter.DateAdapter;
import lib.live.app.core.program.AppointmentStore;
import shared.base.core.DialogController;
import shared.base.core.listener.ChannelEventListener;
import shared.base.core.player.CurrentChannelState;
import shared.base.core.util.ToastUtil;
import tv.common.core.util.ChannelAccessChecker;

/**
 * The programme list of the channel playing, with catch-up and time-shift: the guide's days, the
 * day's programmes, the seek bar over the programme that plays and the login or pay QR of
 * catching up. A past programme picked plays shifted while the page stays up (a preview), the one
 * on air plays live, one to come is booked. Loop channels (mode 2) show today only. While the
 * page is up the home screen's pop-up ad stays hidden.
 */
public class PlayListFragment extends DialogController implements SeekView.SeekListener {
    public static final String TAG = "PlayListFragment";

    private final CurrentChannelState player;
    private final int mode;
    private ChannelEventListener listener;
    private Channel.PinDao channel;
    private ProgramDateView dateView;
    private ProgramView programView;
    private TsProgramQrView qrView;
    private SeekView seekView;
    private TextView titleView;
    /** The time (milliseconds) the list opens at; -1 for the time that plays. */
    private long initTime;
    private int shownPosition = -1;
    private boolean previewing;
    /** The past programme waiting for a login or membership. */
    private ProgramOuterClass.Program pending;

    public PlayListFragment(CurrentChannelState player, int mode) {
        this.player = player;
        this.mode = mode;
    }

    public void setListener(ChannelEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless and translucent fullscreen, so the playing video stays visible behind the
        // list.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeshift, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        // The channel is read once; the page keeps showing it even if the player moves on.
        channel = player.getCurrentChannel();
        dateView = view.findViewById(R.id.timeshift_dates);
        programView = view.findViewById(R.id.timeshift_programs);
        qrView = view.findViewById(R.id.timeshift_qr);
        seekView = view.findViewById(R.id.timeshift_seek);
        titleView = view.findViewById(R.id.timeshift_title);
        titleView.setText(channel.getPName());
        // No arguments, like a missing key, give -1.
        initTime = getArguments() == null ? -1 : getArguments().getLong("initTime", -1);

        // Loop channels hide the days; the programme list also never steps left into them.
        if (mode == 2) {
            dateView.setVisibility(View.GONE);
        }
        // The marked day is selected before its listener is set. It is shown at the end, once
        // everything is wired.
        dateView.selectByTime(markTime());
        dateView.setOnChildSelectedListener((parent, child, position, id) -> showDay(position));
        dateView.setOverStep((v, holder, direction) -> direction == 2 && programView.requestFocus());
        programView.setItemClick((v, position, holder, item) -> pick((ProgramOuterClass.Program) item));
        programView.setOverStep((v, holder, direction) -> {
            if (direction == 0 && mode != 2) {
                return dateView.requestFocus();
            }
            return direction == 3 && seekView.getVisibility() == View.VISIBLE && seekView.requestFocus();
        });
        programView.setFocusCall(p -> titleView.setText(channel.getPName() + "  " + p.getName()));
        seekView.setOnSeekListener(this);
        // After a successful login or payment the waiting programme is picked again, which checks
        // its access anew.
        qrView.setCallBack(success -> {
            if (success && pending != null) {
                pick(pending);
            }
        });
        showDay(dateView.getSelectedPosition());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            // Hidden on every start, and shown again only on dismiss.
            listener.onPopAdVisibility(false);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        closeQr();
        if (listener != null) {
            listener.onPopAdVisibility(true);
        }
    }

    /** The time the list marks (milliseconds): where it opens, else the shifted time that plays, else 0 for now. */
    private long markTime() {
        // Both 0 and -1 count as unset. The shift time is in seconds: 90 gives 90000 ms.
        if (initTime > 0) {
            return initTime;
        }
        return player.getShiftTime() > 0 ? player.getShiftTime() * 1000 : 0;
    }

    /** Shows the programmes of the day at the position of the days. */
    private void showDay(int position) {
        Object item = dateView.adapter.getItem(position);
        // Positions that are not days, and the day already shown, are ignored.
        if (!(item instanceof DateAdapter.DateItem) || position == shownPosition) {
            return;
        }
        dateView.adapter.setItemSelected(shownPosition, false);
        dateView.adapter.setItemSelected(position, true);
        shownPosition = position;
        ChannelAccessChecker.getInstance().requestPrograms(channel, ((DateAdapter.DateItem) item).day, programs -> {
            // The reply may come late. It is dropped once the fragment is gone or another day has
            // been chosen since.
            if (!isAdded() || shownPosition != position) {
                return;
            }
            programView.setChannel(channel, markTime(), 0);
            programView.setPrograms(programs == null ? null : programs.getProgramsList(), 0);
            programView.updateSelection();
            updateSeekBar();
        });
    }

    /** OK on a programme: to come, it is booked; on air, it plays live; past, it plays shifted if the viewer may. */
    private void pick(ProgramOuterClass.Program program) {
        // Programme times are unix seconds; the server time is in milliseconds.
        long now = AppSettings.getInstance().getServerTime() / 1000;
        if (program.getStart() > now) {
            ProgramOuterClass.ProgramChannel appointment = ChannelMapper.fromPinDao(channel).toBuilder()
                    .setProgram(program).build();
            // A programme is booked once; a second OK only repeats the toast.
            if (!AppointmentStore.getInstance().isBooked(appointment)) {
                AppointmentStore.getInstance().book(appointment);
            }
            ToastUtil.showToast(getContext(), "已预约《" + program.getName() + "》，开播时提醒您");
            programView.refreshAdapter();
            return;
        }
        if (program.getEnd() > now) {
            // On air while shifted goes back live and keeps the page open. When already live there
            // is nothing to play, so the page closes.
            if (player.getShiftTime() > 0) {
                play(0);
            } else {
                dismissAllowingStateLoss();
            }
            return;
        }
        if (showQr(program)) {
            return;
        }
        play(program.getStart());
    }

    /** Shows the login or pay QR when the viewer may not catch up on the programme; true when shown. */
    private boolean showQr(ProgramOuterClass.Program program) {
        // 0 means allowed, 1 needs payment, and anything else needs a login.
        int lack = ChannelAccessChecker.getInstance().checkAccess(program, channel.getPid());
        if (lack == 0) {
            // Cleared so a later QR success replays nothing.
            pending = null;
            closeQr();
            return false;
        }
        pending = program;
        qrView.setChannelId(channel.getPid());
        qrView.reportNoRights(program.getStart());
        if (lack == 1) {
            qrView.showPay();
        } else {
            qrView.showLogin();
        }
        return true;
    }

    private void closeQr() {
        if (qrView.getVisibility() == View.VISIBLE) {
            qrView.hide();
        }
    }

    /** Plays the channel shifted to ts (unix seconds; 0 live), the page staying up. */
    private void play(long ts) {
        previewing = true;
        // From now on the list marks the player's shift time instead of the opening time.
        initTime = -1;
        seekView.setPlay(true);
        player.playShift(channel.getPid(), ts);
    }

    /** The seek bar runs over the programme that plays, up to now. */
    private void updateSeekBar() {
        // Here times are in milliseconds, but findCached takes seconds. A programme from 3600 to
        // 7200 s spans 3600000 to 7200000 ms on the bar.
        long now = AppSettings.getInstance().getServerTime();
        long playing = player.getShiftTime() > 0 ? player.getShiftTime() * 1000 : now;
        ProgramOuterClass.Program program = ChannelAccessChecker.getInstance().findCached(channel, playing / 1000);
        if (program == null) {
            // With no cached programme the bar hides, and the list's step down no longer reaches
            // it.
            seekView.setVisibility(View.GONE);
            return;
        }
        seekView.setVisibility(View.VISIBLE);
        seekView.setShowProgram(program);
        seekView.setTimeRange(program.getStart() * 1000, program.getEnd() * 1000, now, playing, 0);
    }

    /** Playback (re)started: the list marks what plays and the seek bar follows it. */
    public void onPlaybackStarted() {
        // Playback can restart while the page is not added; then nothing is updated.
        if (!isAdded()) {
            return;
        }
        seekView.setPlay(true);
        programView.setChannel(channel, markTime(), 1);
        programView.refreshAdapter();
        updateSeekBar();
    }

    /** Whether a programme picked here plays and is not paused. */
    public boolean isPreviewing() {
        // False before the view exists.
        return previewing && seekView != null && seekView.isPlaying();
    }

    public void pausePreview() {
        player.pause();
        seekView.setPlay(false);
        seekView.invalidate();
    }

    @Override
    public void onProgressChanged() {
        // The bar draws the time it is at itself.
    }

    @Override
    public void onSeekFinished(long progressTime) {
        // The bar reports milliseconds; play takes seconds.
        play(progressTime / 1000);
    }

    /** OK on the seek bar pauses or goes on. */
    @Override
    public void onConfirm() {
        if (seekView.isPlaying()) {
            pausePreview();
        } else {
            player.resume();
            seekView.setPlay(true);
        }
    }

    @Override
    public void onPlayBlocked(String errMsg, long startTime) {
        ToastUtil.showToast(getContext(), errMsg);
        // Access is checked again for the programme on the bar; the QR shows only if something is
        // lacking.
        showQr(seekView.program);
    }
}

package shared.live.app.main.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import api.live.Channel;
import api.live.ProgramOuterClass;
import core.base.common.ad.AppSettings;
import shared.base.core.DialogController;
import shared.base.core.dialog.DialogStack;
import shared.base.core.player.CurrentChannelState;
import shared.live.app.main.helper.AccessGuard;
import tv.common.core.util.ChannelAccessChecker;

/**
 * Offered on RIGHT while a channel plays live a programme of its guide: watch the programme from
 * its start, or go on live. Starting over goes through the {@code playChannelTs_special}
 * broadcast: shifted to the start when the viewer may catch up on it, else live with the
 * programme list opened at the programme ("rights"), where its login or pay QR shows.
 */
public class ReplayChoiceDialog extends DialogController {
    public static final String TAG = "ReplayChoiceDialog";

    /** Shows the choice when the channel plays live a programme of its guide; true when shown. */
    public static boolean showIfNeeded(FragmentManager fm, Channel.PinDao channel) {
        // No choice is offered for programless channels, or when the channel is not playing live;
        // false means nothing was shown.
        if (!AccessGuard.canWatch(channel) || CurrentChannelState.playState != CurrentChannelState.STATE_LIVE) {
            return false;
        }
        // Server time in milliseconds becomes seconds, the unit the guide's start times use.
        long now = AppSettings.getInstance().getServerTime() / 1000;
        // Only guide data already cached is consulted; with no programme found, nothing shows.
        ProgramOuterClass.Program onAir = ChannelAccessChecker.getInstance().findCached(channel, now);
        if (onAir == null) {
            return false;
        }
        ReplayChoiceDialog dialog = new ReplayChoiceDialog();
        Bundle args = new Bundle();
        args.putString("cId", channel.getPid());
        // The programme travels as protobuf bytes in the arguments and is parsed back when the
        // view is made.
        args.putByteArray("program", onAir.toByteArray());
        dialog.setArguments(args);
        DialogStack.show(dialog, fm, TAG);
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_programme_choice, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        String channelId = requireArguments().getString("cId");
        ProgramOuterClass.Program program;
        try {
            program = ProgramOuterClass.Program.parseFrom(requireArguments().getByteArray("program"));
        } catch (InvalidProtocolBufferException e) {
            dismissAllowingStateLoss();
            return view;
        }
        ((TextView) view.findViewById(R.id.choice_message)).setText("《" + program.getName() + "》正在直播");
        TextView fromStart = view.findViewById(R.id.choice_first);
        fromStart.setText(R.string.replay_from_start);
        fromStart.setOnClickListener(v -> {
            Intent intent = new Intent("playChannelTs_special").setPackage(v.getContext().getPackageName())
                    .putExtra("cId", channelId);
            // An access check of 0 lets the viewer catch up: the programme plays shifted to its
            // start, in seconds.
            if (ChannelAccessChecker.getInstance().checkAccess(program, channelId) == 0) {
                intent.putExtra("ts", program.getStart());
            } else {
                // ts 0 plays live, and "rights" carries the start in milliseconds. Example: a
                // start of 3600 becomes 3,600,000.
                intent.putExtra("ts", 0L).putExtra("rights", program.getStart() * 1000);
            }
            v.getContext().sendBroadcast(intent);
            dismissAllowingStateLoss();
        });
        TextView live = view.findViewById(R.id.choice_second);
        live.setText(R.string.replay_go_live);
        live.setOnClickListener(v -> dismissAllowingStateLoss());
        // Focus starts on the option to watch from the start.
        fromStart.requestFocus();
        return view;
    }
}

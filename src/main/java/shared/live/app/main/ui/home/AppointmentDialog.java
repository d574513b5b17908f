/*
 * Shows a reminder that a booked programme is starting. show serializes the ProgramChannel into
 * the arguments. onCreateView parses it back to build a line with the channel, the start time and
 * the programme name. The watch button rebroadcasts the same bytes within this package, then
 * closes the dialog.
 */
package shared.live.app.main.ui.home;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import api.live.Channel;
import api.live.ProgramOuterClass;
import shared.base.core.DialogController;
import shared.base.core.channel.ChannelSession;
import shared.base.core.dialog.DialogStack;

/**
 * A booked programme is starting: "立即观看" sends {@code ACTION_Appointment_PLAY} with the
 * programme, which the home screen plays; "稍后再看" closes.
 */
public class AppointmentDialog extends DialogController {
    public static final String TAG = "AppointmentDialog";

    public static void show(ProgramOuterClass.ProgramChannel program, FragmentManager fm) {
        AppointmentDialog dialog = new AppointmentDialog();
        Bundle args = new Bundle();
        args.putByteArray("program", program.toByteArray());
        dialog.setArguments(args);
        DialogStack.show(dialog, fm, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        byte[] bytes = requireArguments().getByteArray("program");
        try {
            ProgramOuterClass.ProgramChannel program = ProgramOuterClass.ProgramChannel.parseFrom(bytes);
            // The channel is looked up by both IDs; when none is found, the line simply leaves out
            // the channel name.
            Channel.PinDao channel = ChannelSession.getInstance().find(program.getChannelID(), program.getChannelBId());
            // Start is in unix seconds and is scaled to milliseconds for Date, then formatted as
            // HH:mm in the device's default time zone. For example, a found channel A with
            // programme B at 20:00 gives "A  20:00  B"; without the channel it gives "20:00  B".
            String start = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(program.getProgram().getStart() * 1000));
            ((TextView) view.findViewById(R.id.appointment_program)).setText((channel == null ? "" : channel.getPName() + "  ")
                    + start + "  " + program.getProgram().getName());
        } catch (InvalidProtocolBufferException e) {
            // When the bytes cannot be parsed the dialog is asked to close, but the view is still
            // returned with its buttons wired below.
            dismissAllowingStateLoss();
        }
        View watch = view.findViewById(R.id.appointment_watch);
        watch.setOnClickListener(v -> {
            // The unparsed bytes go out as they are, so the receiver gets exactly what show was
            // given. setPackage keeps the broadcast inside this app.
            Intent play = new Intent("ACTION_Appointment_PLAY").setPackage(v.getContext().getPackageName())
                    .putExtra("program", bytes);
            v.getContext().sendBroadcast(play);
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.appointment_later).setOnClickListener(v -> dismissAllowingStateLoss());
        // Focus starts on watch, so a plain OK press plays the programme.
        watch.requestFocus();
        return view;
    }
}

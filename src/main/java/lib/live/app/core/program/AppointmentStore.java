package lib.live.app.core.program;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import api.live.ProgramOuterClass;
import app.common.base.AppContext;

import com.qy.kktv.miaokan.receiver.AppointmentReceiver;

/**
 * The viewer's appointments: booked programmes, kept on the device, each with an alarm at its
 * start that sends {@code ACTION_Appointment} (the programme as Base64) to AppointmentReceiver.
 */
public class AppointmentStore {
    private static final AppointmentStore INSTANCE = new AppointmentStore();

    public static AppointmentStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("appointments", Context.MODE_PRIVATE);
    }

    private static String key(ProgramOuterClass.ProgramChannel program) {
        // One entry per channel and start time, so saving the same programme again overwrites it.
        return program.getChannelID() + "@" + program.getProgram().getStart();
    }

    /** Keeps the programme among the appointments. */
    public void saveProgram(ProgramOuterClass.ProgramChannel program) {
        // apply writes in the background; isBooked sees the entry at once.
        prefs().edit().putString(key(program), Base64.encodeToString(program.toByteArray(), Base64.NO_WRAP)).apply();
    }

    public boolean isBooked(ProgramOuterClass.ProgramChannel program) {
        return prefs().contains(key(program));
    }

    /** Books the programme: kept, and its reminder set for its start. */
    public void book(ProgramOuterClass.ProgramChannel program) {
        // Saved before the alarm, so isBooked is true even if setting the alarm fails.
        saveProgram(program);
        Context context = AppContext.context;
        Intent intent = new Intent("ACTION_Appointment").setClass(context, AppointmentReceiver.class)
                .putExtra("program", Base64.encodeToString(program.toByteArray(), Base64.NO_WRAP));
        // The same programme gets the same request code, so booking it again replaces its alarm
        // rather than adding one. Recent Android versions require a mutability flag.
        PendingIntent reminder = PendingIntent.getBroadcast(context, key(program).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The start is in seconds and AlarmManager wants milliseconds. set() is inexact and may
        // fire late.
        alarms.set(AlarmManager.RTC_WAKEUP, program.getProgram().getStart() * 1000, reminder);
    }
}

/*
 * Appointments are stored as one Gson JSON array under the key list in the private preferences
 * file kk_appointments. Every change reads the whole list, edits it and writes it back. Reminders
 * exist only as delayed posts on a main-looper Handler, so loadAppointPrograms must run to rebuild
 * them after the process starts. When a post fires, remind sends the broadcast and removes the
 * matching entries from storage.
 */
package com.qy.kktv.home.yh;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.lekan.home.d.YhContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The viewer's appointments (programmes to be reminded of), kept in shared preferences. When one
 * is due (its start time), the broadcast com.kktv.base.action.show_yh goes to this app with the
 * parcelled programme (param_program) and the channel's name; the screen then shows the reminder.
 */
public class AppointmentManager {
    public static final String ACTION_SHOW_YH = "com.kktv.base.action.show_yh";
    private static final String PREFS = "kk_appointments";
    private static final String KEY = "list";
    private static AppointmentManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** One appointment: the programme and its channel's name. */
    static class Appointment {
        String channelName;
        YhContent program;
    }

    private AppointmentManager(Context context) {
        // Only the application context is kept, since the singleton outlives any screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppointmentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppointmentManager(context);
        }
        return instance;
    }

    /** Adds an appointment for the programme and schedules its reminder. */
    public void appoint(String channelName, YhContent program) {
        // There is no duplicate check: booking the same programme twice stores two entries and
        // posts two reminders.
        List<Appointment> list = read();
        Appointment a = new Appointment();
        a.channelName = channelName;
        a.program = program;
        list.add(a);
        write(list);
        schedule(a);
    }

    /** Loads the saved appointments, drops the ones already begun and schedules the others. */
    public void loadAppointPrograms() {
        // All pending posts are removed first, so loading twice does not remind twice.
        handler.removeCallbacksAndMessages(null);
        List<Appointment> list = read();
        long now = System.currentTimeMillis();
        for (Iterator<Appointment> it = list.iterator(); it.hasNext(); ) {
            Appointment a = it.next();
            // Entries without a programme, or whose start is already past, are deleted and never
            // reminded.
            if (a.program == null || a.program.getStartTime() < now) {
                it.remove();
            } else {
                schedule(a);
            }
        }
        write(list);
    }

    private void schedule(final Appointment a) {
        // A start time already passed gives a zero delay, so the reminder is sent at once.
        long delay = Math.max(0, a.program.getStartTime() - System.currentTimeMillis());
        handler.postDelayed(() -> remind(a), delay);
    }

    private void remind(Appointment a) {
        Parcel parcel = Parcel.obtain();
        a.program.writeToParcel(parcel, 0);
        // The extra holds raw Parcel bytes, which can only be read back by unmarshalling them with
        // the same YhContent parcel layout.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        Intent intent = new Intent(ACTION_SHOW_YH);
        // Setting the package keeps the broadcast within this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("param_program", bytes);
        intent.putExtra("channelName", a.channelName);
        context.sendBroadcast(intent);
        List<Appointment> list = read();
        for (Iterator<Appointment> it = list.iterator(); it.hasNext(); ) {
            Appointment b = it.next();
            // Entries match on start time and channel name, so every copy of the programme is
            // removed; String.valueOf lets two null names match as equal.
            if (b.program != null && b.program.getStartTime() == a.program.getStartTime()
                    && String.valueOf(b.channelName).equals(String.valueOf(a.channelName))) {
                it.remove();
            }
        }
        write(list);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private List<Appointment> read() {
        try {
            // A missing key reads as an empty array. Unparsable text, whose Gson error is a
            // RuntimeException, also yields an empty list, and the next write then replaces the
            // stored data.
            List<Appointment> list = new Gson().fromJson(prefs().getString(KEY, "[]"),
                    new TypeToken<List<Appointment>>() {
                    }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private void write(List<Appointment> list) {
        // apply() updates the in-memory preferences at once, so the next read sees the change, but
        // it reaches the file later.
        prefs().edit().putString(KEY, new Gson().toJson(list)).apply();
    }
}

/*
 * Receives appointment broadcasts that carry a Base64-encoded ProgramChannel protobuf and saves
 * the decoded program through the AppointmentStore singleton. It then rebroadcasts the raw bytes
 * under a SHOW action, limited to this app's package, so another component can display the
 * appointment.
 */
package com.qy.kktv.miaokan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import api.live.ProgramOuterClass;

import lib.live.app.core.program.AppointmentStore;

public class AppointmentReceiver extends BroadcastReceiver {

    public AppointmentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.equals(action, "ACTION_Appointment")) {
            return;
        }
        if(!intent.hasExtra("program"))
            return;
        // Any failure while decoding, parsing or saving is caught and ends handling, so the SHOW
        // broadcast goes out only after a successful save.
        try {
            String programStr = intent.getStringExtra("program");
            byte[] programByte = Base64.decode(programStr, Base64.DEFAULT);
            ProgramOuterClass.ProgramChannel channel = ProgramOuterClass.ProgramChannel.parseFrom(programByte);
            AppointmentStore.getInstance().saveProgram(channel);
            Intent intentShow = new Intent("ACTION_Appointment_SHOW");
            intentShow.setPackage(context.getPackageName());
            // The forwarded extra holds the decoded byte array, not the Base64 string that
            // arrived.
            intentShow.putExtra("program",programByte);
            context.sendBroadcast(intentShow);
        }catch (Exception e){
        }
    }
}

/*
 * Relays any incoming broadcast as a voicehelp.tvlive.event broadcast to a fixed receiver class in
 * this app; send failures are silently ignored.
 */
package com.qy.kktv.home;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MmLittleService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String packageName = context.getPackageName();
            Intent voiceIntent = new Intent();
            voiceIntent.setAction("voicehelp.tvlive.event");
            // The explicit component means only that class in this package receives the broadcast.
            ComponentName componentName = new ComponentName(packageName, "com.qy.kktv.miaokan.thridaccess.XiaoJiuReceiver");
            voiceIntent.setComponent(componentName);
            voiceIntent.putExtra("from", "com.xinjing.launcher");
            context.sendBroadcast(voiceIntent);
        } catch (Exception e) {

        }
    }
}

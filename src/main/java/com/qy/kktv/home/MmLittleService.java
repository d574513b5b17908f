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
            Intent intent2 = new Intent();
            intent2.setAction("voicehelp.tvlive.event");
            ComponentName componentName = new ComponentName(packageName, "com.qy.kktv.miaokan.thridaccess.XiaoJiuReceiver");
            intent2.setComponent(componentName);
            intent2.putExtra("from", "com.xinjing.launcher");
            context.sendBroadcast(intent2);
        } catch (Exception e) {

        }
    }
}

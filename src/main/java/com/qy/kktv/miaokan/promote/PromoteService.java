/*
 * Starts promotion through AdSdkManager with three flags and an app key. When the start intent
 * carries a positive "ts" extra, these come from the intent and are saved to the "promote" prefs.
 * Otherwise the last saved values are read back.
 */
package com.qy.kktv.miaokan.promote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.norrovex.base.util.PromoteMessenger;

import tvlive.app.core.module.promote.AdSdkManager;
import tvlive.base.core.util.PrefStore;

/**
 * 两种工作方式：
 * 1.收到startService的参数，保存在prefs中，然后启动推广
 * 2.没有参数时，直接从prefs中读取用户配置
 */
public class PromoteService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as after a sticky restart, gives ts 0 and so takes the prefs branch.
        long ts = intent != null ? intent.getLongExtra("ts", 0) : 0;

        final PrefStore prefs = new PrefStore(getApplicationContext(), "promote");
        boolean kks, xty, lvpn;
        String appKey = "";

        if (intent == null || ts <= 0) {
            kks = prefs.getBoolean("kks", false);
            xty = prefs.getBoolean("xty", false);
            lvpn = prefs.getBoolean("lvpn", false);
            appKey = prefs.getString("appKey", "");

        } else {
            if (intent.hasExtra("appKey")) {
                appKey = intent.getStringExtra("appKey");
            }
            kks = intent.getBooleanExtra("kks", false);
            // Defaults depend on the source: from an intent, xty and lvpn default to true; from
            // prefs, all three default to false.
            xty = intent.getBooleanExtra("xty", true);
            lvpn = intent.getBooleanExtra("lvpn", true);

            // Saved before the flags are checked, and appKey is written even when the intent
            // lacked it, which stores the empty string.
            prefs.putBoolean("kks", kks);
            prefs.putBoolean("xty", xty);
            prefs.putBoolean("lvpn", lvpn);
            prefs.putString("appKey", appKey);
        }

        // With all three flags false nothing starts, but the values above have already been saved.
        if (kks || xty || lvpn) {
            startPromotion(appKey, kks, xty, lvpn);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public final void startPromotion(final String appKey, boolean kks, boolean xty, boolean lvpn) {
        // The message URI is refreshed before the SDK is started.
        PromoteMessenger.refreshMessageUri(this);
        //启动推广
        AdSdkManager.start(this, null, appKey, kks, xty, lvpn);
    }
}

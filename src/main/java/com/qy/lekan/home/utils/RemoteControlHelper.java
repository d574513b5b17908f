package com.qy.lekan.home.utils;

import android.content.Context;
import android.content.Intent;

import com.qy.kktv.home.deskservice.PlayerRemoteService;

/**
 * Starts the remote player service (PlayerRemoteService), through which other apps on the box
 * (desk, voice) drive playing once the screen is up.
 */
public class RemoteControlHelper {

    public static void startRemote(Context context) {
        try {
            // Any RuntimeException is only logged; nothing retries, and the remote service stays
            // off.
            context.startService(new Intent(context, PlayerRemoteService.class));
        } catch (RuntimeException e) {
            // a service may not be started from the background on newer systems: the remote stays off
            com.qy.lekan.home.MmLittleService.loginfo("startRemote failed: " + e);
        }
    }
}

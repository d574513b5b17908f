/*
 * Runs SmartHelper.INSTANCE.start on an AsyncTask background thread, passing the service as the
 * Context. It runs once when the service is created and again on each start command, so a single
 * start request calls it twice.
 */
package com.smart.ai.advert.bj.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import helper.SmartHelper;

public class SmartService extends Service {

    public Context context;
    public Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            SmartHelper.INSTANCE.start(context);
        }
    };

    public Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            SmartHelper.INSTANCE.start(context);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the first execute call, so both runnables read a non-null context.
        context = this;
        AsyncTask.execute(initRunnable);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AsyncTask.execute(startRunnable);
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }
}

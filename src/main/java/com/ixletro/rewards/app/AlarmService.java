/*
 * Starts one credit check for each start command and keeps no state of its own between starts.
 */
package com.ixletro.rewards.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the stored offers' credit check; CreditCheckTask stops this service when it is done.
 */
public class AlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new OwnOffersActivity.CreditCheckTask(this).execute();
        // Not sticky: if the process is killed during a check, the system does not restart the
        // service by itself.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Turns the alarm broadcast into a credit check by starting AlarmService, so the check runs
 * outside this short-lived receiver.
 */
package com.ixletro.rewards.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm set by OwnOffersActivity.scheduleAlarm and starts the credit check.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AlarmService.class));
    }
}

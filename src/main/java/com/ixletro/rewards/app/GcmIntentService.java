/*
 * Sends a message either to the live main screen, as a dialog built from its type, argument and
 * text, or to the notification area. Only the notification uses the title.
 */
package com.ixletro.rewards.app;

import android.content.Context;

import com.ixletro.rewards.app.dialogs.NotificationHelper;

/**
 * Shows a message to the user: as a dialog when the main screen is in front, else as a
 * notification that opens the own offers screen.
 */
public class GcmIntentService {

    public static void showNotification(Context context, int type, int arg, String message, String title) {
        // Both a resumed main screen and a stored activity reference are needed; if either is
        // missing, a notification is shown.
        if (MainActivity.isResumed && MainActivity.foregroundActivity != null) {
            // runOnUiThread makes the dialog build on the main thread, whichever thread calls this
            // method.
            MainActivity.foregroundActivity.runOnUiThread(new DialogRunnable(type, arg, message));
        } else {
            NotificationHelper.showOfferwallNotification(context, title, message, NotificationHelper.NOTIFICATION_ID);
        }
    }
}

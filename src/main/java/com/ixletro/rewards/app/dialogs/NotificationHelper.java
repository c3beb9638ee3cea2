/*
 * Posts status-bar notifications that reopen MainActivity. The two public methods differ only in
 * the "notif" extra value they attach. Both hand off to postNotification, which builds the icon,
 * title and tap intent and posts the notification under the caller's ID.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.ixletro.rewards.app.MainActivity;
import com.ixletro.rewards.app.R;

public class NotificationHelper {

    public static String EXTRA_TYPE_KEY = "notif";
    public static String TYPE_REFRESH = "refresh";
    public static String TYPE_RUN_OFFERWALL = "run_our_offerwall";
    public static int NOTIFICATION_ID = 11;

    public static void showRefreshNotification(Context context, String title, String body, int notifID, int blinks) {
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.putExtra(EXTRA_TYPE_KEY, TYPE_REFRESH);
        // SINGLE_TOP makes a MainActivity already on top receive the intent through onNewIntent
        // instead of a new instance being created.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        postNotification(context, title, body, notifyIntent, notifID);
    }

    public static void showOfferwallNotification(Context context, String title, String body, int notifID) {
        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.putExtra(EXTRA_TYPE_KEY, TYPE_RUN_OFFERWALL);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        postNotification(context, title, body, notifyIntent, notifID);
    }

    private static void postNotification(Context c, String title, String body, Intent notifyIntent, int notifID) {
        Resources res = c.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
        // getDimension returns pixels as a float and the int cast truncates, e.g. 64.5 becomes 64,
        // before the launcher bitmap is scaled to the system large-icon size.
        int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
        Bitmap largeIcon = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The notification ID is the request code, so FLAG_CANCEL_CURRENT replaces only the
        // pending intent of an earlier notification with the same ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setTicker(body)
                .setContentText(body)
                .setContentIntent(PendingIntent.getActivity(c, notifID, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setVibrate(new long[] {0});
        // A null title falls back to the app_name string.
        if (title != null) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(c.getString(R.string.app_name));
        }
        // The defaults cover sound and lights but not vibration, and the one-element vibrate
        // pattern holds only the starting delay, so no vibration pulse is set.
        Notification n = builder.build();
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notifID replaces the earlier notification rather than adding
        // a second one.
        nm.notify(notifID, n);
    }
}

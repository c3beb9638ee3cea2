// Stand-in for the AppsFlyer SDK (attribution service, not served by a registry): events are
// written to the log.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    public static void a(Context context) {
        Log.i("AppsFlyer", "send tracking");
    }

    public static void b(String customerUserId) {
        Log.i("AppsFlyer", "user " + customerUserId);
    }

    public static void a(Context context, String event, String value) {
        Log.i("AppsFlyer", "event " + event + " " + value);
    }
}

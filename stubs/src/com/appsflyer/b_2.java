// Stand-in for the AppsFlyer SDK's tracking start (attribution service, not served by a registry).
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class b_2 {
    public static void a(Context context) {
        Log.i("AppsFlyer", "start tracking");
    }
}

// Stand-in for the AdColony SDK (video ad service, not served by any registry). Configuration and lifecycle; the video views a zone has are set with views().
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j {
    static final Map<String, Integer> zoneViews = new HashMap<String, Integer>();
    private static final List<o> listeners = new ArrayList<o>();

    /** Sets how many video views a zone has and tells the availability listeners. */
    public static void views(String zone, int count) {
        zoneViews.put(zone, count);
        for (o listener : listeners) {
            listener.a(count > 0, zone);
        }
    }

    public static void a(String customId) {
        Log.i("AdColony", "custom id " + customId);
    }

    public static void b(String userId) {
        Log.i("AdColony", "user id " + userId);
    }

    public static void a(Activity activity, String clientOptions, String appId, String... zones) {
        Log.i("AdColony", "configure " + appId);
    }

    public static void a(o listener) {
        listeners.add(listener);
    }

    public static void a(Activity activity) {
        Log.i("AdColony", "resume");
    }

    public static void c() {
        Log.i("AdColony", "pause");
    }
}

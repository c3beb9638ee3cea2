// Stand-in for Play services' analytics Tracker (analytics service, not served as a jar): hits
// are written to the log with the screen name set.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs, so nothing reaches Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Log.i("Tracker", "hit " + screenName + " " + hit);
    }
}

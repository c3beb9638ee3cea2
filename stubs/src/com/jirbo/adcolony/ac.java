// Stand-in for the AdColony SDK (video ad service, not served by any registry). A rewarded video ad of one zone.
package com.jirbo.adcolony;

import android.util.Log;

public class ac {
    private final String zone;

    public ac(String zone) {
        this.zone = zone;
    }

    /** Whether the zone has a video view left. */
    public boolean b() {
        return c() > 0;
    }

    public int c() {
        Integer views = j.zoneViews.get(zone);
        return views == null ? 0 : views;
    }

    /** Shows the video, using one view. */
    public void k() {
        j.zoneViews.put(zone, c() - 1);
        Log.i("AdColony", "video shown in zone " + zone);
    }
}

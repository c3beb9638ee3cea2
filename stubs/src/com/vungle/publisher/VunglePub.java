// Stand-in for the Vungle SDK (video ad service, not served by any registry): adPlayable says
// whether an ad is ready; playing one is written to the log.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    public boolean adPlayable;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        Log.i("Vungle", "init " + appId);
    }

    public void onResume() {
        Log.i("Vungle", "resume");
    }

    public void onPause() {
        Log.i("Vungle", "pause");
    }

    public boolean isAdPlayable() {
        // Returns the settable field, unlike Vungle, which reports whether an ad is downloaded.
        return adPlayable;
    }

    public void playAd(AdConfig config) {
        Log.i("Vungle", "ad played for " + config.incentivizedUserId);
    }
}

// Stand-in for the Supersonic SDK's factory (offer wall service, not served by any registry):
// its Supersonic writes each call to the log.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.util.Log;

public class SupersonicFactory {
    private static final Supersonic INSTANCE = new Supersonic() {
        private String userId;

        @Override
        public void initOfferwall(Activity activity, String appKey, String userId) {
            this.userId = userId;
        }

        @Override
        public void onResume(Activity activity) {
            Log.i("Supersonic", "resume");
        }

        @Override
        public void onPause(Activity activity) {
            Log.i("Supersonic", "pause");
        }

        @Override
        public void release(Activity activity) {
            Log.i("Supersonic", "release");
        }

        @Override
        public void showOfferwall() {
            // Only logs here, unlike Supersonic, which opens its offer wall screen.
            Log.i("Supersonic", "offer wall for " + userId);
        }
    };

    public static Supersonic getInstance() {
        return INSTANCE;
    }
}

// Stand-in for the Woobi SDK (offer wall service, not served by any registry).
package com.woobi;

import android.app.Activity;
import android.util.Log;

public class Woobi {
    public static void showOffers(Activity activity, String appId, String userId) {
        Log.i("Woobi", "offer wall for " + userId);
    }
}

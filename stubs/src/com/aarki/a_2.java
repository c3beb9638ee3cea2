// Stand-in for the Aarki SDK (offer wall service, not served by any registry): registration and
// showing the offers answer the listener with OK.
package com.aarki;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    public enum d {
        OK, AppNotRegistered
    }

    public interface a_3 {
        void a(d status);
    }

    public static void a(Activity activity, String clientKey, String userId, a_3 listener) {
        listener.a(d.OK);
    }

    public static void a(Activity activity, String placementId, a_3 listener) {
        Log.i("Aarki", "offers shown " + placementId);
        listener.a(d.OK);
    }
}

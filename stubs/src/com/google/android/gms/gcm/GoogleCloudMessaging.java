// Stand-in for Play services' GoogleCloudMessaging (push service, not served as a jar): register
// returns a new registration id.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private GoogleCloudMessaging() {
    }

    /**
     * Returns a new object on each call, unlike Play services, which keeps one instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        String id = "gcm-" + UUID.randomUUID();
        Log.i("GoogleCloudMessaging", "registered " + id);
        return id;
    }
}

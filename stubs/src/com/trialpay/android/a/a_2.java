// Stand-in for the TrialPay SDK (offer wall service, not served by any registry): opening the
// offer wall starts the app's TrialPay screen with an offer-wall address on an example host.
package com.trialpay.android.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class a_2 {
    private final Activity activity;
    private String sid;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public void a(String sid) {
        this.sid = sid;
    }

    public void a(String touchpoint, String key) {
        Log.i("TrialPay", "touchpoint " + touchpoint);
    }

    public void e(String touchpoint) {
        Uri wall = Uri.parse("https://offerwall.trialpay.example/wall").buildUpon()
                .appendQueryParameter("sid", sid)
                .appendQueryParameter("tp", touchpoint)
                .appendQueryParameter("tp_base_page", "1").build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, wall)
                .setClassName(activity, activity.getPackageName() + ".TrialPayActivity"));
    }
}

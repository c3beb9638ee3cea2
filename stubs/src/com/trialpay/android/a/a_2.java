// Stand-in for the TrialPay SDK (offer wall service, not served by any registry): opening the
// offer wall is written to the log.
package com.trialpay.android.a;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    private String sid;

    public static a_2 a(Activity activity) {
        return new a_2();
    }

    public void a(String sid) {
        this.sid = sid;
    }

    public void a(String touchpoint, String key) {
        Log.i("TrialPay", "touchpoint " + touchpoint);
    }

    public void e(String touchpoint) {
        Log.i("TrialPay", "offer wall " + touchpoint + " for " + sid);
    }
}

// Stand-in for the SponsorPay (Fyber) SDK's start call (offer wall service, not served by any
// registry).
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    public static void a(String appId, String userId, String securityToken, Activity activity) {
        Log.i("SponsorPay", "start for " + userId);
    }
}

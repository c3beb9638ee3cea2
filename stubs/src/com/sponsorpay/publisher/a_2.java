// Stand-in for the SponsorPay (Fyber) publisher calls (offer wall service, not served by any
// registry): the offer wall is an Intent for the app to start.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sponsorpay.publisher.a.b_2;

public class a_2 {
    public static final String ACTION_OFFER_WALL = "com.sponsorpay.publisher.OFFER_WALL";

    /** Asks for the currency delta; the listener hears of it when the server answers. */
    public static void a(Activity activity, b_2 listener) {
        Log.i("SponsorPay", "currency request");
    }

    public static Intent a(Activity activity, boolean closeOnRedirect) {
        return new Intent(ACTION_OFFER_WALL);
    }
}

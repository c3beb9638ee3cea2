// Stand-in for the Supersonic SDK (offer wall service, not served by any registry).
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void initOfferwall(Activity activity, String appKey, String userId);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void release(Activity activity);

    void showOfferwall();
}

/*
 * Click handler for the Google login button. When NetworkUtils reports the device online it calls
 * LoginActivity.pickGoogleAccount. Otherwise it shows the NO_INTERNET_CLOSE dialog with argument 0
 * and no message, and no login starts.
 */
package com.ixletro.rewards.app;

import android.view.View;

import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.utils.NetworkUtils;

class GoogleLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    GoogleLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean connected = NetworkUtils.isOnline(activity);
        if (connected) {
            activity.pickGoogleAccount();
        } else {
            DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.NO_INTERNET_CLOSE, 0, null).show();
        }
    }
}

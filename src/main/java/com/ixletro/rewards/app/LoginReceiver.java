/*
 * Broadcast receiver for LoginActivity that always hides progress first, then acts on the intent's
 * action. "registered_user" makes the AppsFlyer calls, including one with the account id, and
 * opens the main activity. "registration_failed" resets the account. "show_simple_alert" resets it
 * and shows the verify-account dialog. "logout_with_alert" resets it and shows the "msg" extra in
 * a simple alert. "load_new_app" shows the notice dialog for the intent. Other actions do nothing
 * more.
 */
package com.ixletro.rewards.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.ixletro.rewards.app.dialogs.DialogFactory;

class LoginReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.hideProgress();
        String action = intent.getAction();
        if ("registered_user".equals(action)) {
            AppsFlyerLib.a(activity.getApplicationContext());
            AppsFlyerLib.b(activity.session.getAccountId());
            AppsFlyerLib.a(activity.getApplicationContext(), "registration", "");

            activity.openMainActivity();
        } else if ("registration_failed".equals(action)) {
            activity.session.reset();
        } else if ("show_simple_alert".equals(action)) {
            activity.session.reset();
            DialogFactory.showVerifyAccountDialog(activity).show();
        } else if ("logout_with_alert".equals(action)) {
            activity.session.reset();
            String msg = intent.getStringExtra("msg");
            DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.SIMPLE_ALERT, 0, msg).show();
        } else if ("load_new_app".equals(action)) {
            DialogFactory.showNoticeDialog(activity, intent).show();
        }
    }
}

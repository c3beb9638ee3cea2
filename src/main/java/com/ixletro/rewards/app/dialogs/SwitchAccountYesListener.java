/*
 * On click, records a "SwitchAccountYes" app view, closes the dialog, resets the given Account and
 * replaces the current activity with LoginActivity, passing it the autologin value.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.LoginActivity;

final class SwitchAccountYesListener implements View.OnClickListener {

    final Activity activity;
    final Dialog dialog;
    final Account session;
    final int autoLogin;

    SwitchAccountYesListener(Activity activity, Dialog dialog, Account session, int autoLogin) {
        this.activity = activity;
        this.dialog = dialog;
        this.session = session;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onClick(View v) {
        Tracker tracker = ((CApplication) activity.getApplication()).getTracker(CApplication.TrackerType.APP_TRACKER);

        tracker.setScreenName("SwitchAccountYes");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // The dialog is untracked and dismissed before the reset and finish, while its activity is
        // still alive.
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
        session.reset();
        Intent intent = new Intent(activity, LoginActivity.class);
        // The int passed at construction goes unchanged under the "autologin" extra.
        intent.putExtra("autologin", autoLogin);
        activity.startActivity(intent);
        // finish() follows startActivity so LoginActivity becomes the visible screen once this one
        // closes.
        activity.finish();
    }
}

/*
 * On click, records an app-view hit named "SwitchAccountNo" on CApplication's APP_TRACKER, then
 * untracks and dismisses the dialog; the account and activity are left unchanged.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;

final class SwitchAccountNoListener implements View.OnClickListener {

    final Activity activity;
    final Dialog dialog;

    SwitchAccountNoListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Tracker tracker = ((CApplication) activity.getApplication()).getTracker(CApplication.TrackerType.APP_TRACKER);

        // setScreenName stays on the shared tracker, so later hits sent through it carry this name
        // until another is set.
        tracker.setScreenName("SwitchAccountNo");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
    }
}

/*
 * Shared click handler for the settings sign-in switch buttons: online, it maps the clicked view
 * to a login type, logs an analytics screen view and opens the relogin dialog for that type;
 * offline, it shows the no-internet credits dialog.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.utils.NetworkUtils;

class SettingsClickListener implements View.OnClickListener {

    final SettingsFragment owner;
    SettingsClickListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isOnline(owner.activity)) {

            // Type 0 means no known button, choose_fb gives 1 and choose_google 2; for example, a
            // tap on choose_google sends "SwitchGoogle" and opens the dialog with 2.
            int type = 0;
            Tracker t = ((CApplication) owner.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
            if (v.getId() == R.id.choose_fb) {
                type = 1;
                t.setScreenName("SwitchFacebook");
            } else if (v.getId() == R.id.choose_google) {
                type = 2;
                t.setScreenName("SwitchGoogle");
            }
            // This hit is sent even for type 0, under the tracker's previous screen name.
            t.send(new HitBuilders.AppViewBuilder().build());
            if (type > 0) {
                DialogFactory.showActionDialog(DialogType.RELOGIN, owner.activity, owner.account,
                        type).show();
            }

        } else {
            DialogFactory.showCreditsDialog(owner.activity, DialogType.NO_INTERNET, 0, null).show();
        }
    }
}

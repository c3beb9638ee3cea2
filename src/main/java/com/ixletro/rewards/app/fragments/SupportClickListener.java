/*
 * Click handler for the settings support row: online, it logs a "Support" analytics screen view
 * and offers a chooser of e-mail apps for a message to the support address, with a fixed subject
 * and a body naming the user id; offline, it shows the no-internet credits dialog.
 */
package com.ixletro.rewards.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.utils.NetworkUtils;

class SupportClickListener implements View.OnClickListener {

    final SettingsFragment owner;
    SupportClickListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isOnline(owner.activity)) {
            Tracker t = ((CApplication) owner.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
            t.setScreenName("Support");
            t.send(new HitBuilders.AppViewBuilder().build());

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto links.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@sampleapp.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Sample App Support Inquiry");
            // The body joins the my_user_id string, a space and the account id.
            intent.putExtra(Intent.EXTRA_TEXT, owner.getString(R.string.my_user_id) + " "
                    + owner.account.getAccountId());
            owner.startActivity(Intent.createChooser(intent, "Send email..."));
        } else {
            DialogFactory.showCreditsDialog(owner.activity, DialogType.NO_INTERNET, 0, null).show();
        }
    }
}

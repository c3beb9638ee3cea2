/*
 * Submits an invitation code in the background while a progress indicator is requested through
 * local broadcasts. onPreExecute sends "show_progress", doInBackground calls
 * ServerRequests.sendInvitationCode, and onPostExecute, back on the UI thread, acts on the result.
 * The fragment is reached through the listener as owner.owner.
 */
package com.ixletro.rewards.app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.network.ServerRequests;

class SubmitInviteCodeTask extends AsyncTask<Void, Void, Boolean> {
    final InviteCodeClickListener owner;
    final String code;

    SubmitInviteCodeTask(InviteCodeClickListener listener, String code) {
        this.owner = listener;
        this.code = code;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LocalBroadcastManager.getInstance(this.owner.owner.activity).sendBroadcast(new Intent("show_progress"));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return ServerRequests.sendInvitationCode(this.owner.owner.appSession, this.owner.owner.activity, this.code);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Only a true result hides the invite entry, shows the GOT_CREDITS dialog with 200 and the
        // got_inv_credits message, and logs "SuccessInvCode"; a false result shows nothing further
        // here.
        if (result) {
            this.owner.owner.hideEnterInvite();
            DialogFactory.showCreditsDialog(this.owner.owner.activity, DialogType.GOT_CREDITS, 200, this.owner.owner.activity.getString(R.string.got_inv_credits)).show();
            Tracker tracker = ((CApplication) this.owner.owner.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("SuccessInvCode");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
        // "close_progress" is sent on both outcomes, so every "show_progress" from onPreExecute is
        // matched.
        LocalBroadcastManager.getInstance(this.owner.owner.activity).sendBroadcast(new Intent("close_progress"));
    }
}

/*
 * Retry button handler: clears DialogFactory.noInternetShown, untracks and dismisses the dialog,
 * then checks connectivity again; if still offline it finishes the activity, otherwise it sends a
 * local "request_settings" broadcast.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixletro.rewards.app.utils.NetworkUtils;

final class ConnectionRetryListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    ConnectionRetryListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogFactory.noInternetShown = false;
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
        // The check runs after dismissal, so either outcome leaves no dialog from this listener
        // open.
        if (!NetworkUtils.isConnected(activity)) {
            activity.finish();
        } else {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("request_settings"));
        }
    }
}

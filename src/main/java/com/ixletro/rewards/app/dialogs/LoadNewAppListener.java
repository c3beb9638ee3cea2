/*
 * Click handler for dialog buttons that leave the app for a web or store address; subclasses fix
 * the address. The dialog is removed from DialogFactory's static list before it is dismissed, so
 * the factory no longer holds it.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the link to the new app, then untracks and closes the dialog.
 */
class LoadNewAppListener implements View.OnClickListener {

    final String link;
    final Activity activity;
    final Dialog dialog;

    LoadNewAppListener(String link, Activity activity, Dialog dialog) {
        this.link = link;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // ACTION_VIEW lets the system choose the app that opens the parsed address.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
    }
}

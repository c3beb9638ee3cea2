/*
 * Logs the user out on click: resets the shared Account, starts LoginActivity, untracks and
 * dismisses the dialog, then finishes the current activity.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.LoginActivity;

final class LogoutListener implements View.OnClickListener {

    final Activity activity;
    final Dialog dialog;

    LogoutListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Account.getInstance(activity).reset();
        // LoginActivity is started before finish() so the task still has a screen to show when
        // this activity closes.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
        activity.finish();
    }
}

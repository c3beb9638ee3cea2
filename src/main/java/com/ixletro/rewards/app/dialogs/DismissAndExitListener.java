package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog while its window still exists, then finishes the activity; noInternetShown stays
 * unchanged.
 */
final class DismissAndExitListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    DismissAndExitListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
        activity.finish();
    }
}

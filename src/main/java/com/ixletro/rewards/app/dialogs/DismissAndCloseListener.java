package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog before finishing the host activity; noInternetShown is not cleared here.
 */
final class DismissAndCloseListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    DismissAndCloseListener(Dialog dialog, Activity activity) {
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

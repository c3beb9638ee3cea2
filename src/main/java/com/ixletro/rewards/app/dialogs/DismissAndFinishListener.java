/*
 * Untracks the dialog from DialogFactory.dialogs, dismisses it, then finishes the activity; the
 * dismiss comes first so the dialog is not left on the window of a finishing activity.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissAndFinishListener implements View.OnClickListener {

    final Dialog dialog;
    final Activity activity;

    DismissAndFinishListener(Dialog dialog, Activity activity) {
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

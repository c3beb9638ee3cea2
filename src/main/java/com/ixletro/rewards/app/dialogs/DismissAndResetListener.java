package com.ixletro.rewards.app.dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog and also clears DialogFactory.dialogShowing, which the plain dismiss
 * listeners leave set.
 */
final class DismissAndResetListener implements View.OnClickListener {

    final Dialog dialog;

    DismissAndResetListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogFactory.dialogShowing = false;
        if (DialogFactory.openDialogs.contains(dialog))
            DialogFactory.openDialogs.remove(dialog);
        dialog.dismiss();
    }
}

package com.ixletro.rewards.app.dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog and also clears DialogFactory.noInternetShown, which the plain dismiss
 * listeners leave set.
 */
final class DismissAndResetListener implements View.OnClickListener {

    final Dialog dialog;

    DismissAndResetListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogFactory.noInternetShown = false;
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
    }
}

/*
 * Click handler that removes its dialog from DialogFactory.dialogs and dismisses it, leaving the
 * activity and noInternetShown as they are.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

    final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
    }
}

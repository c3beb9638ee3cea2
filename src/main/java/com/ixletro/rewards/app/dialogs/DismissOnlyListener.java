package com.ixletro.rewards.app.dialogs;

import android.app.Dialog;
import android.view.View;

/**
 * Only untracks and dismisses; noInternetShown and the activity are left untouched.
 */
final class DismissOnlyListener implements View.OnClickListener {

    final Dialog dialog;

    DismissOnlyListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
    }
}

/*
 * Same two steps as the plain dismiss listener: drop the dialog from DialogFactory.dialogs if
 * present, then dismiss it; nothing else changes.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Dialog;
import android.view.View;

final class DismissOnlyAltListener implements View.OnClickListener {

    final Dialog dialog;

    DismissOnlyAltListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
    }
}

/*
 * Shows the proxy warning text in a NO_INTERNET_CLOSE credits dialog once the posted runnable
 * reaches the main thread.
 */
package com.ixletro.rewards.app.fragments;

import com.ixletro.rewards.app.dialogs.DialogFactory;

class ProxyWarningRunnable  implements Runnable{
    final OfferClickTask task;
    final String dialogMsg;

    ProxyWarningRunnable(OfferClickTask task, String dialogMsg) {
        this.task = task;
        this.dialogMsg = dialogMsg;
    }

    @Override
    public void run() {
        // By the time this runs, the activity may be gone or finishing, and showing a dialog on it
        // then would fail, so the dialog is skipped.
        if (null != task.clickListener.offersFragment.activity && !task.clickListener.offersFragment.activity.isFinishing()) {
            DialogFactory.showCreditsDialog(task.clickListener.offersFragment.activity, DialogFactory.DialogType.NO_INTERNET_CLOSE, 0, dialogMsg).show();
        }
    }
}

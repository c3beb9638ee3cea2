/*
 * Shows a credits dialog on whatever activity MainActivity.foregroundActivity holds when run is
 * called, with the dialog kind chosen by an integer type.
 */
package com.ixletro.rewards.app;

import com.ixletro.rewards.app.dialogs.DialogFactory;

final class DialogRunnable implements Runnable {
    final int type;
    final int dialogArg;
    final String message;

    DialogRunnable(int type, int dialogArg, String message) {
        this.type = type;
        this.dialogArg = dialogArg;
        this.message = message;
    }

    @Override
    public void run() {
        // Type 2 shows GOT_CREDITS with dialogArg and no message, and type 1 shows SIMPLE_ALERT
        // with the message. Any other type shows nothing.
        if (type == 2) {
            DialogFactory.showCreditsDialog(MainActivity.foregroundActivity,
                    DialogFactory.DialogType.GOT_CREDITS,
                    dialogArg,
                    null).show();
        } else if (type == 1) {
            DialogFactory.showCreditsDialog(MainActivity.foregroundActivity,
                    DialogFactory.DialogType.SIMPLE_ALERT,
                    dialogArg,
                    message).show();
        }
    }
}

/*
 * Reads the switch_off_proxy string when run, not when built, and shows it in a SIMPLE_ALERT
 * credits dialog with argument 0.
 */
package com.ixletro.rewards.app;

import com.ixletro.rewards.app.dialogs.DialogFactory;

/**
 * Shows the proxy alert on the LoginTask's activity.
 */
class SwitchOffProxyRunnable implements Runnable {
    final LoginActivity.LoginTask task;

    SwitchOffProxyRunnable(LoginActivity.LoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String msg = task.activity.getString(R.string.switch_off_proxy);
        DialogFactory.showCreditsDialog(task.activity, DialogFactory.DialogType.SIMPLE_ALERT, 0, msg).show();
    }
}

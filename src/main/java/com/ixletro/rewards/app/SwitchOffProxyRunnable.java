package com.ixletro.rewards.app;

import com.ixletro.rewards.app.dialogs.DialogFactory;

/**
 * The field holds the LoginTask, and the alert is shown on that task's activity.
 */
class SwitchOffProxyRunnable implements Runnable {
    final LoginActivity.LoginTask activity;

    SwitchOffProxyRunnable(LoginActivity.LoginTask activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String msg = activity.activity.getString(R.string.switch_off_proxy);
        DialogFactory.showCreditsDialog(activity.activity, DialogFactory.DialogType.SIMPLE_ALERT, 0, msg).show();
    }
}

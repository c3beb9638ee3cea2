/*
 * Calls subscribeDevice with the activity's registrationId as it stands when this runs, not when
 * it was posted.
 */
package com.ixletro.rewards.app;

class RegistrationDoneRunnable implements Runnable {
    final GcmRegistrationTask task;

    RegistrationDoneRunnable(GcmRegistrationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.subscribeDevice(task.activity.registrationId);
    }
}

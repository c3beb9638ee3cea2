/*
 * Delayed task that returns focus to the settings e-mail field through the listener's owner.
 */
package com.ixletro.rewards.app.fragments;

class EmailRefocusTask implements Runnable {

    final EmailFocusListener owner;
    EmailRefocusTask(EmailFocusListener parent) {
        owner = parent;
    }

    @Override
    public void run() {
        owner.owner.emailInput.requestFocus();
    }
}

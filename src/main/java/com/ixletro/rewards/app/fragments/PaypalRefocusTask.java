/*
 * Delayed task that returns focus to paypalInput through the listener's owner.
 */
package com.ixletro.rewards.app.fragments;

class PaypalRefocusTask implements Runnable {

    final PaypalFocusListener owner;
    PaypalRefocusTask(PaypalFocusListener parent) {
        owner = parent;
    }

    @Override
    public void run() {
        owner.owner.paypalInput.requestFocus();
    }
}

/*
 * Refreshes a HistoryListFragment's list adapter; posted to that fragment's handler after a chunk
 * of rows has been appended.
 */
package com.ixletro.rewards.app.fragments;

class NotifyDataRunnable implements Runnable {
    final CreditHistoryFragment.HistoryListFragment owner;

    NotifyDataRunnable(CreditHistoryFragment.HistoryListFragment historyListFragment) {
        this.owner = historyListFragment;
    }

    @Override
    public void run() {
        this.owner.adapter.notifyDataSetChanged();
    }
}

/*
 * Forwards each "load_more" local broadcast to its HistoryListFragment's loadNextPage, which
 * ignores it when a load is running or no more rows exist.
 */
package com.ixletro.rewards.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoadMoreReceiver extends BroadcastReceiver {
    final CreditHistoryFragment.HistoryListFragment owner;

    LoadMoreReceiver(CreditHistoryFragment.HistoryListFragment historyListFragment) {
        this.owner = historyListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.loadNextPage();
    }
}

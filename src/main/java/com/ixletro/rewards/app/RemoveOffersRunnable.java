/*
 * Removes every element of the activity's offer list that equals one in the given list, then
 * notifies the adapter so the view redraws from the shortened list.
 */
package com.ixletro.rewards.app;

import java.util.List;

class RemoveOffersRunnable implements Runnable {
    final InstalledOffersThread owner;
    final List offers;

    RemoveOffersRunnable(InstalledOffersThread owner, List offers) {
        this.owner = owner;
        this.offers = offers;
    }

    @Override
    public void run() {
        owner.activity.offers.removeAll(offers);
        owner.activity.offersAdapter.notifyDataSetChanged();
    }
}

/*
 * Replaces the owning OwnOffersActivity's offer list with a freshly loaded one, dismisses the
 * loading dialog, attaches the empty view, then starts the installed-app check.
 */
package com.ixletro.rewards.app;

import com.ixletro.rewards.app.utils.NetworkUtils;

import java.util.List;

class DisplayOffersRunnable implements Runnable {
    final OwnOffersActivity.LoadOffersTask owner;
    final List offers;

    DisplayOffersRunnable(OwnOffersActivity.LoadOffersTask owner, List offers) {
        this.owner = owner;
        this.offers = offers;
    }

    @Override
    public void run() {
        // Clearing first makes the list equal the loaded offers instead of growing on each load.
        owner.activity.offers.clear();
        owner.activity.offers.addAll(offers);
        NetworkUtils.dismissDialog(owner.activity.loadingDialog);

        owner.activity.offerList.setEmptyView(owner.activity.emptyView);
        // Runs after the list is replaced, so the check sees the new offers.
        owner.activity.checkInstalledApps();
    }
}

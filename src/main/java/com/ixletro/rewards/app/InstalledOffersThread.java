/*
 * Background thread that scans the activity's current offers and collects those
 * OwnOffersActivity.isInstalled reports as installed. It posts that list to refreshHandler, where
 * RemoveOffersRunnable drops them and refreshes the adapter.
 */
package com.ixletro.rewards.app;

import com.ixletro.rewards.app.model.OfferItem;

import java.util.ArrayList;
import java.util.List;

class InstalledOffersThread extends Thread {
    final OwnOffersActivity activity;

    InstalledOffersThread(OwnOffersActivity activity, String threadName) {
        super(threadName);

        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        // Matches are only collected here and removed later through the handler, not inside this
        // loop.
        List<OfferItem> removeList = new ArrayList<>();
        for (OfferItem offer : activity.offers) {
            if (OwnOffersActivity.isInstalled(offer, activity)) {
                removeList.add(offer);
            }
        }
        OwnOffersActivity.refreshHandler.post(new RemoveOffersRunnable(this, removeList));
    }
}

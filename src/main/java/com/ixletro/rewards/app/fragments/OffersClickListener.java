/*
 * Handles a tap on an offer row. It reads the offer type back from the row's tag and shows a
 * no-internet dialog when offline. Otherwise it records an analytics screen view and starts
 * OfferClickTask, which does the proxy and blocked checks.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.OffersManager;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;

class OffersClickListener implements View.OnClickListener {

    final OffersFragment offersFragment;

    OffersClickListener(OffersFragment offersFragment) {
        this.offersFragment = offersFragment;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the OfferType that addOffers set on the row; any other tag fails the
        // cast.
        OffersManager.OfferType offer =  (OffersManager.OfferType) v.getTag();
        Logger.log("OffersFragment", offer.name());

        if (!NetworkUtils.isOnline(offersFragment.activity)) {
            Logger.logWarning("OffersFragment","Offline");
            DialogFactory.showCreditsDialog(offersFragment.activity, DialogFactory.DialogType.NO_INTERNET, 0, null).show();
        } else {
            Tracker t = ((CApplication) offersFragment.activity.getApplication()).getTracker(
                    CApplication.TrackerType.APP_TRACKER);
            t.setScreenName("Offers-"+offer.name());
            t.send(new HitBuilders.AppViewBuilder().build());
            // A new task is built on each tap, because an AsyncTask instance can be executed only
            // once.
            new OfferClickTask(this,offer).execute();
        }
    }
}

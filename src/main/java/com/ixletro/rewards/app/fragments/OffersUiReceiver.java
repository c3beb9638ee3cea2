/*
 * Rebuilds the offers screen's app and video lists when an update_ui broadcast arrives, reusing
 * OffersFragment.addOffers with the activity's inflater.
 */
package com.ixletro.rewards.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.OffersManager;

class OffersUiReceiver extends BroadcastReceiver {


    final OffersFragment offersFragment;

    OffersUiReceiver(OffersFragment offersFragment) {
        this.offersFragment = offersFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getView is null before onCreateView and after the view is destroyed, so such a broadcast
        // is ignored instead of touching views that are not there.
        if ("update_ui".equals(intent.getAction()) && null != offersFragment.getView()) {

            LinearLayout appOffersContainer = (LinearLayout) offersFragment.getView().findViewById(R.id.app_offers_container);
            LinearLayout videoOffersContainer = (LinearLayout) offersFragment.getView().findViewById(R.id.video_offers_container);

            // The same lazy fetch as in onCreateView, in case the receiver is the first to need
            // the repository.
            if (null == offersFragment.offersRepo) {
                offersFragment.offersRepo = OffersManager.getInstance();
            }

            offersFragment.addOffers(offersFragment.activity.getLayoutInflater() ,appOffersContainer,offersFragment.offersRepo.getOffers());
            offersFragment.addOffers(offersFragment.activity.getLayoutInflater() ,videoOffersContainer,offersFragment.offersRepo.getVideoOffers());
        }
    }
}

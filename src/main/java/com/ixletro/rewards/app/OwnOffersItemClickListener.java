/*
 * Opens the offer dialog for a tapped list row. The adapter offer index is one less than the list
 * position, so position 1 shows offer 0.
 */
package com.ixletro.rewards.app;

import android.view.View;
import android.widget.AdapterView;

import com.ixletro.rewards.app.model.OfferItem;

class OwnOffersItemClickListener implements AdapterView.OnItemClickListener {
    final OwnOffersActivity activity;

    OwnOffersItemClickListener(OwnOffersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        OfferItem appOfferItem = activity.offersAdapter.getOfferAt(position-1);

        activity.showOfferDialog(appOfferItem);
    }
}

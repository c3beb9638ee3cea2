/*
 * Handles the confirm click in an offer dialog. It reports the click for the offer id, stamps the
 * install time, and saves the offer through OwnOffersActivity.addOffer. A type-2 offer is kept as
 * the pending alert offer. A type-1 offer schedules an alarm and becomes the selected offer.
 * Finally it opens apkUrl and dismisses the dialog.
 */
package com.ixletro.rewards.app;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixletro.rewards.app.network.ServerRequests;
import com.ixletro.rewards.app.model.OfferItem;

class OfferClickListener implements View.OnClickListener {
    final OwnOffersActivity activity;
    final OfferItem offer;
    final Dialog dialog;

    OfferClickListener(OwnOffersActivity activity, OfferItem offer, Dialog dialog) {
        this.activity = activity;
        this.offer = offer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ServerRequests.sendClickAsync(Account.getInstance(activity), activity, offer.getOfferId());
        // The time is set before addOffer, so the offer handed over already carries this click's
        // timestamp.
        offer.setInstallTime(System.currentTimeMillis());
        OwnOffersActivity.addOffer(activity, offer);
        if (offer.getType() == 2) {
            activity.pendingAlertOffer = offer;
        }
        if (offer.getType() == 1) {
            OwnOffersActivity.scheduleAlarm(activity, offer.getType());
            OwnOffersActivity.selectedOffer = offer;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.apkUrl)));
        dialog.dismiss();
    }
}

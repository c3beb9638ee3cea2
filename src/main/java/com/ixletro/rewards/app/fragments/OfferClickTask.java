/*
 * Runs after an offer tap. It shows a progress indicator, then checks on a worker thread whether
 * the session is using a proxy. Back on the UI thread it closes the progress and picks one of
 * three outcomes. A blocked account gets a long toast, and a proxy user who is not blocked gets a
 * warning dialog posted through OffersFragment.handler. Anyone else has the offer started through
 * the fragment's OffersManager. Progress is driven only through the show_progress and
 * close_progress local broadcasts, never by touching views directly.
 */
package com.ixletro.rewards.app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.OffersManager.OfferType;
import com.ixletro.rewards.app.network.ServerRequests;
import com.ixletro.rewards.app.utils.Logger;

class OfferClickTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The listener is the route to the fragment's activity, session and offersRepo; every callback
     * below reaches them through it.
     */
    final OffersClickListener clickListener;
    /**
     * The tapped offer type; it is only used when the checks pass and runOffer is called.
     */
    final OfferType offer;

    OfferClickTask(OffersClickListener clickListener,OfferType offer) {
        this.clickListener = clickListener;
        this.offer = offer;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LocalBroadcastManager.getInstance(clickListener.offersFragment.activity).sendBroadcast(new Intent("show_progress"));
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Runs off the UI thread so the network check does not block the screen; its value arrives
        // as the argument of onPostExecute.
        return ServerRequests.isProxy(clickListener.offersFragment.session, clickListener.offersFragment.activity);

    }

    @Override
    protected void onPostExecute(Boolean isUsingProxy) {
        super.onPostExecute(isUsingProxy);

        LocalBroadcastManager.getInstance(clickListener.offersFragment.activity).sendBroadcast(new Intent("close_progress"));

        // The blocked flag wins over the proxy result. With proxy true and blocked true, control
        // falls to the toast branch, not the warning.
        if (isUsingProxy && !clickListener.offersFragment.session.blocked) {//proxy
            Tracker t = ((CApplication) clickListener.offersFragment.activity.getApplication()).getTracker(
                    CApplication.TrackerType.APP_TRACKER);
            t.setScreenName("Poxy blocked");
            t.send(new HitBuilders.AppViewBuilder().build());
            String dialogMsg = clickListener.offersFragment.activity.getString(R.string.switch_off_proxy);
            // Posted to the static handler that onCreateView created on the main thread, so a view
            // must have been created before any offer is tapped.
            OffersFragment.handler.post(new ProxyWarningRunnable(this, dialogMsg));
        }else if(clickListener.offersFragment.session.blocked){//user blocked
            Logger.log("OffersFragment", "user blocked");
            Intent intent = new Intent("show_toast");
            intent.putExtra("msg", clickListener.offersFragment.activity.getString(R.string.err_account_blocked));
            intent.putExtra("length", Toast.LENGTH_LONG);
            LocalBroadcastManager.getInstance(clickListener.offersFragment.activity).sendBroadcast(intent);
        } else {
            clickListener.offersFragment.offersRepo.runOffer(offer);
        }
    }
}

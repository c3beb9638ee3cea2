/*
 * Sends a redeem request for the fragment's reward type and the entered account on a worker
 * thread, bracketed by the show_progress and close_progress broadcasts. On the UI thread, the
 * integer result is compared with the session's credit count to choose between a toast and a
 * success dialog.
 */
package com.ixletro.rewards.app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.network.ServerRequests;

class RedeemTask extends AsyncTask<Void, Void, Integer> {

    final RewardLoginListener clickListener;
    final String account;

    RedeemTask(RewardLoginListener clickListener,String account) {
        this.clickListener = clickListener;
        this.account = account;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LocalBroadcastManager.getInstance(clickListener.fragment.activity).sendBroadcast(new Intent("show_progress"));
    }

    @Override
    protected Integer doInBackground(Void... params) {

        // Runs off the UI thread; onPostExecute treats the returned number as a credit total.
        return ServerRequests.redeem(clickListener.fragment.session, clickListener.fragment.activity, clickListener.fragment.rewardType, account);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        LocalBroadcastManager.getInstance(clickListener.fragment.activity).sendBroadcast(new Intent("close_progress"));
        // A negative result, or one equal to the current credit count, shows the enter_valid_email
        // toast and leaves the screen open.
        if(result < 0 || result == clickListener.fragment.session.getCreditsCount()){
            Toast.makeText(clickListener.fragment.activity, clickListener.fragment.activity.getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
        }else{
            // Otherwise the reward screen is closed first. A GOT_CREDITS dialog then gets the
            // result minus the current count; for example, 450 returned against 500 held passes
            // -50.
            clickListener.fragment.activity.onBackPressed();
            DialogFactory.showCreditsDialog(clickListener.fragment.activity, DialogFactory.DialogType.GOT_CREDITS, result - clickListener.fragment.session.getCreditsCount(), clickListener.fragment.activity.getString(R.string.success_redeem)).show();
        }
    }
}

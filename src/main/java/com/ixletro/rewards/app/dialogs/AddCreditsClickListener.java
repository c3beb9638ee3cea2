/*
 * On click, sends a local "credits_amount_changed" broadcast carrying the account's current credit
 * count plus the reward, then removes the dialog from DialogFactory.dialogs and dismisses it.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixletro.rewards.app.Account;

final class AddCreditsClickListener implements View.OnClickListener {

    final Activity activity;
    final Dialog dialog;
    final int rewardAmount;

    AddCreditsClickListener(Activity activity, int rewardAmount, Dialog dialog) {
        this.activity = activity;
        this.rewardAmount = rewardAmount;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("credits_amount_changed");
        // The account itself is not changed here; only the summed total travels in the broadcast,
        // e.g. 120 credits and a reward of 30 announce 150.
        intent.putExtra("amount", Account.getInstance(activity).getCreditsCount() + rewardAmount);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
    }
}

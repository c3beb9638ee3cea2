/*
 * Same flow as the non-retry credits listener: a local "credits_amount_changed" broadcast, then
 * removal from DialogFactory.dialogs and dismissal of the dialog.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixletro.rewards.app.Account;

final class AddCreditsRetryClickListener implements View.OnClickListener {

    final Activity activity;
    final Dialog dialog;
    final int rewardAmount;

    AddCreditsRetryClickListener(Activity activity, int rewardAmount, Dialog dialog) {
        this.activity = activity;
        this.rewardAmount = rewardAmount;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("credits_amount_changed");
        // The amount is the stored count plus rewardAmount, e.g. 0 credits and a reward of 10 give
        // 10; a negative reward would lower the announced total.
        intent.putExtra("amount", Account.getInstance(activity).getCreditsCount() + rewardAmount);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        if (DialogFactory.dialogs.contains(dialog))
            DialogFactory.dialogs.remove(dialog);
        dialog.dismiss();
    }
}

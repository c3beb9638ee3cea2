/*
 * Handles taps on reward items by reading the reward type stored as the tapped view's tag, logging
 * its name, and then either requesting a blocked-account toast or passing the reward to
 * owner.rewardsRepo.openRedeem.
 */
package com.ixletro.rewards.app.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.RewardsManager.RewardType;
import com.ixletro.rewards.app.utils.Logger;

class ItemClickListener implements View.OnClickListener {

    final RewardsFragment owner;
    ItemClickListener(RewardsFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        // Each item view must carry a RewardType tag; a missing tag makes the name() call below
        // throw.
        RewardType reward = (RewardType) v.getTag();
        Logger.debug("RewardsFragment", reward.name());
        // While session.blocked is true, redeem is not opened; a long blocked-account toast
        // is requested by local broadcast instead.
        if (owner.session.blocked) {
            Logger.debug("RewardsFragment", "user blocked");
            // The action and the "msg" and "length" extra keys must match whatever receiver is
            // registered for "show_toast".
            Intent intent = new Intent("show_toast");
            intent.putExtra("msg", owner.activity.getString(R.string.err_account_blocked));
            intent.putExtra("length", Toast.LENGTH_LONG);
            LocalBroadcastManager.getInstance(owner.activity).sendBroadcast(intent);
        } else {
            owner.rewardsRepo.openRedeem(reward);
        }
    }
}

/*
 * Handles the redeem button. It checks connectivity and requires a non-empty account text. For
 * PayPal reward types it validates the text and stores it as the PayPal account. It then compares
 * the reward cost with the session's credits before starting RedeemTask.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;
import android.widget.Toast;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.RewardsManager;
import com.ixletro.rewards.app.utils.NetworkUtils;

class RewardLoginListener implements View.OnClickListener {

    final RewardGettingFragment fragment;

    RewardLoginListener(RewardGettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isOnline(fragment.activity)) {
            DialogFactory.showCreditsDialog(fragment.activity, DialogFactory.DialogType.NO_INTERNET, 0, null).show();
        } else {
            String userText = fragment.accountInput.getText().toString();
            if (userText == null || "".equals(userText)) {
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.enter_valid_data), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the six PayPal types need an email; other types pass any non-empty text
            // straight to the credit check.
            if(fragment.rewardType.equals(RewardsManager.RewardType.PAYPAL_2.name()) ||
                    fragment.rewardType.equals(RewardsManager.RewardType.PAYPAL_5.name()) ||
                    fragment.rewardType.equals(RewardsManager.RewardType.PAYPAL_10.name()) ||
                    fragment.rewardType.equals(RewardsManager.RewardType.PAYPAL_25.name()) ||
                    fragment.rewardType.equals(RewardsManager.RewardType.PAYPAL_50.name()) ||
                    fragment.rewardType.equals(RewardsManager.RewardType.PAYPAL_100.name())) {

                if (fragment.isValidEmail(userText)) {
                    // Saved before the credit check, so it is kept even when the user then lacks
                    // credits.
                    fragment.session.setPaypalAccount(userText);
                } else {
                    Toast.makeText(fragment.activity, fragment.activity.getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // A cost equal to the balance is allowed. With cost 500, 500 credits redeems, while
            // 450 credits shows the not-enough toast.
            if (fragment.cost > fragment.session.getCreditsCount()) {
                Toast.makeText(fragment.activity, R.string.not_enough_credits, Toast.LENGTH_SHORT).show();
            } else {
                new RedeemTask(this,userText).execute();
            }
        }
    }
}

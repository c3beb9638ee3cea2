/*
 * Click handler for the settings credit history row: when the device is online it swaps a new
 * CreditHistoryFragment into R.id.container, and otherwise it shows the no-internet credits
 * dialog.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.utils.NetworkUtils;

class CreditHistoryClickListener implements View.OnClickListener {

    final SettingsFragment owner;
    CreditHistoryClickListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtils.isOnline(owner.activity)) {
            // addToBackStack lets Back return to the settings screen after the swap.
            owner.activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new CreditHistoryFragment()).addToBackStack(null)
                    .commit();
        } else {
            DialogFactory.showCreditsDialog(owner.activity, DialogType.NO_INTERNET, 0, null).show();
        }
    }
}

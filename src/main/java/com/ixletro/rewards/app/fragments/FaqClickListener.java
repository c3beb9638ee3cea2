/*
 * Click handler for the settings FAQ row: online, it puts a new, untagged FaqFragment in
 * R.id.container and adds the transaction to the back stack so Back returns to settings; offline,
 * it shows the no-internet credits dialog.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.utils.NetworkUtils;

class FaqClickListener implements View.OnClickListener {

    final SettingsFragment owner;
    FaqClickListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isOnline(owner.activity)) {
            owner.activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new FaqFragment(), null).addToBackStack(null)
                    .commit();
        } else {
            DialogFactory.showCreditsDialog(owner.activity, DialogType.NO_INTERNET, 0, null).show();
        }
    }
}

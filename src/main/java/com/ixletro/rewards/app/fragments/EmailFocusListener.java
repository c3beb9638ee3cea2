/*
 * Runs the settings e-mail field's edit-and-save cycle from focus changes: gaining focus relabels
 * the button as save, and losing it saves the text through SaveEmailTask with isPaypal false when
 * it differs from the stored redeem e-mail and the device is online.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;

class EmailFocusListener implements View.OnFocusChangeListener {

    final SettingsFragment owner;
    EmailFocusListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug("SettingsFragment", "onFocusChange: " + hasFocus);
        if (hasFocus) {
            owner.emailBtnTitle.setText(R.string.save);
            owner.emailBtnDesc.setText(R.string.changes);
        } else {
            String newValue = owner.emailInput.getText().toString();
            // The stored value changes only after a successful server save, so a failed save is
            // tried again on the next focus loss; a null stored value makes any text, even empty,
            // count as changed.
            if (newValue != null && !newValue.equals(owner.account.getRedeemEmail())) {
                if (NetworkUtils.isOnline(owner.activity)) {
                    owner.emailBtnTitle.setText(R.string.edit);
                    owner.emailBtnDesc.setText(R.string.information);
                    new SettingsFragment.SaveEmailTask(owner.activity, owner.account, newValue, false).execute();
                } else {
                    DialogFactory.showCreditsDialog(owner.activity, DialogType.NO_INTERNET, 0, null).show();
                    // Offline, focus goes back to the field after 100 ms so the unsaved edit stays
                    // open, and regaining focus relabels the button as save again.
                    owner.handler.postDelayed(new EmailRefocusTask(this), 100);
                }
            } else {
                owner.emailBtnTitle.setText(R.string.edit);
                owner.emailBtnDesc.setText(R.string.information);
            }
        }
    }
}

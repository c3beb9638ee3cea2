/*
 * Handles the invite-code submit tap on EarnMoreFragment. Without a network it shows the
 * NO_INTERNET dialog; with an empty field it sends an "err_invalid_input_params" local broadcast
 * carrying the enter_valid_inv_code message; otherwise it starts a SubmitInviteCodeTask with the
 * typed code.
 */
package com.ixletro.rewards.app.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.utils.NetworkUtils;

class InviteCodeClickListener implements View.OnClickListener {
    final EarnMoreFragment owner;

    InviteCodeClickListener(EarnMoreFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(this.owner.activity)) {
            String invCode = this.owner.inviteCodeInput.getText().toString();
            // Only the exact empty string is rejected; a code made of spaces is sent as typed.
            if (invCode == null || "".equals(invCode)) {
                Intent i = new Intent("err_invalid_input_params");
                i.putExtra("msg", this.owner.activity.getString(R.string.enter_valid_inv_code));
                LocalBroadcastManager.getInstance(this.owner.activity).sendBroadcast(i);
                return;
            }
            new SubmitInviteCodeTask(this, invCode).execute();
            return;
        }
        DialogFactory.showCreditsDialog(this.owner.activity, DialogType.NO_INTERNET, 0, null).show();
    }
}

/*
 * Clears the account field's hint while it has focus and puts the fragment's hint back when focus
 * leaves.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

import com.ixletro.rewards.app.utils.Logger;

class RewardFocusListener implements View.OnFocusChangeListener {

    final RewardGettingFragment fragment;

    RewardFocusListener(RewardGettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.log("RewardGettingFragment", "onFocusChange: " + hasFocus);
        if (hasFocus) {
            fragment.accountInput.setHint("");
        } else {
            // hintRes is 0 when the arguments held no hint, and 0 is not a resource id, so the
            // hint is then left empty.
            if(fragment.hintRes != 0)
                fragment.accountInput.setHint(fragment.hintRes);
        }
    }
}

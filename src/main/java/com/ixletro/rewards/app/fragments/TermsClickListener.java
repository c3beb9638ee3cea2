/*
 * Click handler for the settings terms row: online, it opens a new TextFragment in R.id.container
 * with a "type" argument of 2 and adds the change to the back stack; offline, it shows the
 * no-internet credits dialog.
 */
package com.ixletro.rewards.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.utils.NetworkUtils;

class TermsClickListener implements View.OnClickListener {

    final SettingsFragment owner;
    TermsClickListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isOnline(owner.activity)) {
            FragmentTransaction transaction = owner.activity.getSupportFragmentManager()
                    .beginTransaction();
            Bundle b = new Bundle();
            // TextFragment reads "type" in onCreate; 2 is not 1, so it fetches the terms text and
            // tracks the screen as "Terms".
            b.putInt("type", 2);
            Fragment newFragment = new TextFragment();
            newFragment.setArguments(b);
            transaction.replace(R.id.container, newFragment, null).addToBackStack(null).commit();
        } else {
            DialogFactory.showCreditsDialog(owner.activity, DialogType.NO_INTERNET, 0, null).show();
        }
    }
}

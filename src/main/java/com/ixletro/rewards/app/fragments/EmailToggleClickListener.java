/*
 * Toggles editing of the e-mail field: if it has focus, hides the keyboard and moves focus to
 * focusLayout, which makes EmailFocusListener save; otherwise focuses the field and shows the
 * keyboard.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

import com.ixletro.rewards.app.utils.NetworkUtils;

class EmailToggleClickListener implements View.OnClickListener {

    final SettingsFragment owner;
    EmailToggleClickListener(SettingsFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        if (owner.emailInput.isFocused()) {
            NetworkUtils.hideKeyboard(owner.activity);
            owner.focusLayout.requestFocus();
        } else {
            owner.emailInput.requestFocus();
            NetworkUtils.showKeyboard(owner.activity, owner.emailInput);
        }
    }
}

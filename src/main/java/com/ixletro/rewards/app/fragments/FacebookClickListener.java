/*
 * Click handler kept by BaseFragment as facebookListener: online, it starts an ACTION_VIEW intent
 * for a fixed Facebook page through the owning fragment, so the system picks a browser or app;
 * offline, it logs and shows the no-internet credits dialog.
 */
package com.ixletro.rewards.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;

class FacebookClickListener implements View.OnClickListener {

    final BaseFragment owner;
    FacebookClickListener(BaseFragment parent) {
        owner = parent;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isOnline(owner.activity)) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/sampleapp"));
            owner.startActivity(i);
        } else {
            Logger.info("BaseFragment", "Offline");
            DialogFactory.showCreditsDialog(owner.activity, DialogType.NO_INTERNET, 0, null).show();
        }
    }
}

/*
 * Handles taps on the reward rows built by EarnMoreFragment, reading the RewardType each row
 * carries as its tag. SHARING_EMAIL, SHARING_FB and SHARING_TW need a network and show the
 * NO_INTERNET dialog without one; every other type goes ahead offline. Types that go ahead log a
 * screen view and call share on the fragment's RewardsManager.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.dialogs.DialogFactory;
import com.ixletro.rewards.app.dialogs.DialogFactory.DialogType;
import com.ixletro.rewards.app.dialogs.RewardsManager.RewardType;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;

class ShareItemClickListener implements View.OnClickListener {
    final EarnMoreFragment owner;

    ShareItemClickListener(EarnMoreFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Each row built by addSharingRewards carries this tag.
        RewardType type = (RewardType) view.getTag();
        Logger.log("EarnMoreFragment", type.name());
        if (!NetworkUtils.isNetworkAvailable(this.owner.activity) && (type == RewardType.SHARING_EMAIL || type == RewardType.SHARING_FB || type == RewardType.SHARING_TW)) {
            DialogFactory.showCreditsDialog(this.owner.activity, DialogType.NO_INTERNET, 0, null).show();
        } else {
            Tracker tracker = ((CApplication) this.owner.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
            // The screen name joins the type with a dash, for example "EarnMore-SHARING_FB".
            tracker.setScreenName("EarnMore" + "-" + type.name());
            tracker.send(new HitBuilders.AppViewBuilder().build());
            this.owner.sharingRewards.share(type, this.owner.appSession);
        }
    }
}

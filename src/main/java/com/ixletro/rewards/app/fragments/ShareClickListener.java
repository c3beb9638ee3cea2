/*
 * Sends the user to a fresh EarnMoreFragment from the share button or the banner. It logs a screen
 * view named "ShareButton" or "Banner" for those two views and none for any other. It empties the
 * back stack first, then replaces R.id.container and adds that transaction to the back stack.
 */
package com.ixletro.rewards.app.fragments;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.R;

class ShareClickListener implements View.OnClickListener {
    final BaseFragment owner;

    ShareClickListener(BaseFragment baseFragment) {
        owner = baseFragment;
    }

    @Override
    public void onClick(View view) {
        Tracker tracker;
        if (view.getId() == R.id.share_get_credits) {
            tracker = ((CApplication) owner.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("ShareButton");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        } else if (view.getId() == R.id.bannner) {
            tracker = ((CApplication) owner.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("Banner");
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
        FragmentManager mgr = owner.getActivity().getSupportFragmentManager();
        int i = 0;
        // popBackStack only queues a pop, so the count stays fixed during the loop and one pop is
        // queued per entry; with two entries, two pops run before the replace.
        while (i < mgr.getBackStackEntryCount()) {
            mgr.popBackStack();
            i++;
        }
        owner.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new EarnMoreFragment()).addToBackStack(null).commit();
    }
}

/*
 * Keeps the tab underline in step with swipes by passing each newly selected page index to
 * updateTabUnderline.
 */
package com.ixletro.rewards.app.fragments;

import android.support.v4.view.ViewPager;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final CreditHistoryFragment owner;

    TabPageChangeListener(CreditHistoryFragment creditHistoryFragment) {
        this.owner = creditHistoryFragment;
    }

    @Override
    public void onPageSelected(int position) {
        this.owner.updateTabUnderline(position);
    }
}

/*
 * Switches the credit history pager to its second page, index 1, through selectTab, which also
 * moves the underline.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

class TabRewardsClickListener implements View.OnClickListener {
    final CreditHistoryFragment owner;

    TabRewardsClickListener(CreditHistoryFragment ch) {
        this.owner = ch;
    }

    @Override
    public void onClick(View view) {
        this.owner.selectTab(1);
    }
}

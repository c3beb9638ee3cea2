/*
 * Switches the credit history pager to its third page, index 2, through selectTab, which also
 * moves the underline.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

class TabOffersClickListener implements View.OnClickListener {
    final CreditHistoryFragment owner;

    TabOffersClickListener(CreditHistoryFragment ch) {
        this.owner = ch;
    }

    @Override
    public void onClick(View view) {
        this.owner.selectTab(2);
    }
}

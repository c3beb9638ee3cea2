/*
 * Switches the credit history pager to its first page, index 0, through selectTab, which also
 * moves the underline.
 */
package com.ixletro.rewards.app.fragments;

import android.view.View;

class TabAllClickListener implements View.OnClickListener {
    final CreditHistoryFragment owner;

    TabAllClickListener(CreditHistoryFragment ch) {
        this.owner = ch;
    }

    @Override
    public void onClick(View view) {
        this.owner.selectTab(0);
    }
}

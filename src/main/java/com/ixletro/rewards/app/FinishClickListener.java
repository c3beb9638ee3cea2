/*
 * Click listener that only closes the manual activity it was built with.
 */
package com.ixletro.rewards.app;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ManualActivity activity;
	FinishClickListener(ManualActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

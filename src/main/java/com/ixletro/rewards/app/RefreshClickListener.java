package com.ixletro.rewards.app;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final OwnOffersActivity activity;
	RefreshClickListener(OwnOffersActivity activity) {
		this.activity= activity;
	}
	
	/**
	 * Every click starts a new LoadOffersTask, even if an earlier one is still running.
	 */
	@Override
	public void onClick(View v) {
		//Запускаем обновление
		activity.new LoadOffersTask().execute(); 
	}
}

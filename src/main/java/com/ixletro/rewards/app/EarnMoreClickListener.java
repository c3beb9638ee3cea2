/*
 * Click handler that posts a TabChangeRunnable on the own-offers refresh handler with a 100 ms
 * delay, then finishes the own-offers activity.
 */
package com.ixletro.rewards.app;

import android.content.Context;
import android.view.View;

class EarnMoreClickListener implements View.OnClickListener {
	final OwnOffersActivity activity;
	
	EarnMoreClickListener(OwnOffersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The application context is passed on because this activity is finished right below,
		// before the delayed runnable runs.
		final Context context = activity.getApplicationContext();
		
		//Переключаем таб
		OwnOffersActivity.refreshHandler.postDelayed(new TabChangeRunnable(this, context), 100);		
		//и закрываем  данную активити
		activity.finish();
	}
}

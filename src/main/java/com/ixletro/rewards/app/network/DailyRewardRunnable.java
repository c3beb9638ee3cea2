/*
 * Records a "DailyReward" screen view on the app's analytics tracker, then shows a GOT_DAILY_BONUS
 * credits dialog with the amount 20 and matching text.
 */
package com.ixletro.rewards.app.network;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.dialogs.DialogFactory;

final class DailyRewardRunnable implements Runnable
{
	final Activity activity;
	
	DailyRewardRunnable(final Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// Get the Google analytics tracker
		Tracker tracker = ((CApplication) activity.getApplication()).getTracker(CApplication.TrackerType.APP_TRACKER);
		tracker.setScreenName("DailyReward");
		
		// Send a screen view hit
		tracker.send(new HitBuilders.AppViewBuilder().build());

		// Show the daily reward dialog
		try
		{
			// Only this step is guarded: an exception from building or showing the dialog is
			// printed and dropped, while a failure in the tracker steps above reaches the caller.
			DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.GOT_DAILY_BONUS, 20, "Daily Reward\nYou just received 20 Credits!").show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

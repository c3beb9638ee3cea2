package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixletro.rewards.app.network.ServerRequests;

/**
 * RateAppClickListener sends a request to the server, updates the UI and
 * redirects to Google Play
 * 
 * @see ServerRequests
 */
class RateAppClickListener implements View.OnClickListener 
{
	final OffersManager manager;
	final Activity activity;
	final Dialog dialog;
	
	/**
	 * Creates a new RateAppClickListener
	 * @param dialog The dialog associated with this click listener, which is dismissed when the user clicks the element listened by this
	 */
	RateAppClickListener(final OffersManager manager, final Activity activity, final Dialog dialog) 
	{
		this.manager = manager;
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Order matters: rated is set before the "update_ui" broadcast so receivers read the new
	 * value.
	 */
	@Override
	public void onClick(View view)
	{
		// Send request to server
		ServerRequests.claimRewardAsync(manager.session, activity);
		
		// Mark the app as rated, which takes the rate-us row off the offers list
		manager.session.rated = true;
		
		// Send broadcast to update the UI
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_ui"));

		// Go to Google Play
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		
		// Reached only if startActivity returns; if no app handles the Play link,
		// ActivityNotFoundException skips this and the dialog stays open, though the request has
		// already gone out.
		dialog.dismiss();
	}
}

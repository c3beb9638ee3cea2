package com.ixletro.rewards.app.network;

import android.app.Activity;

import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.dialogs.DialogFactory;

/**
 * UpdateAppRunnable shows the dialog asking the user to update the app
 */
final class UpdateAppRunnable implements Runnable
{
	final Activity activity;
	final Account user;
	
	UpdateAppRunnable(final Activity activity, final Account user)
	{
		this.activity = activity;
		this.user = user;
	}
	
	@Override
	public void run()
	{
		// Argument order differs from the other create call: type first, then activity. The dialog
		// shows only if this runs on the main thread.
		DialogFactory.showActionDialog(DialogFactory.DialogType.UPDATE_APP, activity, user, 0).show();
	}
}

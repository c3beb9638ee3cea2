/*
 * Sends the online_callback request once on its own thread, built from the Account's id and
 * verifying code, ApiConstants.deviceId, the package version name and Build fields. The Response
 * from execute() is dropped unread, and any exception is only logged under the ServerRequests tag.
 */
package com.ixletro.rewards.app.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.utils.ApiConstants;
import com.ixletro.rewards.app.utils.Logger;

final class OnlineCallbackThread extends Thread
{
	final Context context;
	final Account user;

	OnlineCallbackThread(String threadName, Context context, Account user)
	{
		super(threadName);

		this.context = context;
		this.user = user;
	}

	@Override
	public void run()
	{
		super.run();

		try
		{
			// Stays empty if the package lookup fails, so current_app_version goes out blank.
			String appVersionName = "";

			try
			{
				appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}

			ApiClient.getInstance(context).getApi().onlineCallback(
					user.getAccountId(), 
					user.getVerifyingCode(), 
					ApiConstants.deviceId,
					appVersionName,
					Build.MANUFACTURER,
					Build.MODEL,
					Build.VERSION.SDK_INT+"",
					Build.VERSION.RELEASE+"",
					"android",
					context.getPackageName()
					).execute();
		}
		catch (Exception e)
		{
			Logger.log("ServerRequests", "exception", e);
		}
	}
}

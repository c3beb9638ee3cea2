/*
 * Reports one offer click on its own thread: run() fills the set_click_counter form from the
 * Account, ApiConstants.deviceId and Build fields, executes it synchronously, and copies the code
 * and body text into a ServerResponse. A 200 reply is parsed as JSON; status 30 sets the account's
 * blocked flag before ServerRequests.handleError runs, any other non-zero status or any non-200
 * code goes straight to handleError, and status 0 ends the run. Every exception, including a parse
 * failure on an empty body, is only logged.
 */
package com.ixletro.rewards.app.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.utils.ApiConstants;
import com.ixletro.rewards.app.utils.Logger;

/**
 * Thread that reports an offer click to the server
 * 
 * @see ServerRequests
 */
final class ClickCounterThread extends Thread
{
	final Context context;
	final Account user;
	final long offerId;

	ClickCounterThread(String threadName, Context context, Account user, long offerId)
	{
		super(threadName);

		this.context = context;
		this.user = user;
		this.offerId = offerId;
	}

	@Override
	public void run()
	{
		super.run();

		ServerResponse response = new ServerResponse();

		try
		{
			// Stays empty if the package lookup fails, so the request still goes out with a blank
			// current_app_version.
			String appVersionName = "";

			try
			{
				appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}


			Response<ResponseBody> serverResponse = ApiClient.getInstance(context).getApi().setClickCounter(
					user.getAccountId(),
					user.getVerifyingCode(),
					ApiConstants.deviceId,
					offerId+"",
					appVersionName,
					Build.MANUFACTURER,
					Build.MODEL,
					Build.VERSION.SDK_INT+"",
					Build.VERSION.RELEASE+"",
					"android",
					context.getPackageName()
					).execute();

			response.statusCode = serverResponse.code();
			// Error responses carry their content in errorBody()
			ResponseBody responseBody = serverResponse.isSuccessful() ? serverResponse.body() : serverResponse.errorBody();
			// A missing body becomes an empty string, which then makes new JSONObject throw on a
			// 200 reply and ends in the catch below.
			response.body = responseBody != null ? responseBody.string() : "";

			if (response.statusCode == 200) 
			{
				JSONObject json = new JSONObject(response.body);

				int status = json.getInt("status");

				if (status != 0) 
				{
					// Status 30 marks the account as blocked
					if (status == 30)
					{
						user.blocked = true;
					}

					ServerRequests.handleError(response, this.context);
				}
			}
			else
			{
				ServerRequests.handleError(response, this.context);
			}
		} 
		catch (Exception e)
		{
			Logger.log("ServerRequests", "exception", e);
		}
	}
}

/*
 * Runs a single reward claim for one account off the main thread. The fields are final, so the
 * thread always claims for the account and context it was built with.
 */
package com.ixletro.rewards.app.network;

import android.content.Context;

import com.ixletro.rewards.app.Account;

/**
 * ClaimRewardThread is a simple thread that wraps the call to
 * {@link ServerRequests#claimReward}
 * 
 * @see ServerRequests
 */
final class ClaimRewardThread extends Thread
{
	final Account user;
	final Context context;

	ClaimRewardThread(Account user, Context context) 
	{
		this.user = user;
		this.context = context;
	}

	@Override
	public void run()
	{
		// Does nothing, because no Runnable was passed in; the claim runs on this thread, off the
		// main thread.
		super.run();
		ServerRequests.claimReward(this.user, this.context);
	}
}

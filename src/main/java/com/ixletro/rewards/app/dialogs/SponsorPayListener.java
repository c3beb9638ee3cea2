/*
 * Implements both callbacks of b_2 by logging alone: an a_2 argument yields a fixed warning with
 * none of its contents, and an e argument is logged with the values of its b() and a().
 */
package com.ixletro.rewards.app.dialogs;

import com.ixletro.rewards.app.utils.Logger;
import com.sponsorpay.publisher.a.a_2;
import com.sponsorpay.publisher.a.b_2;
import com.sponsorpay.publisher.a.e;

class SponsorPayListener implements b_2
{
	final OffersManager manager;
	
	SponsorPayListener(final OffersManager manager)
	{
		this.manager = manager;
	}
		
	@Override
	public void a(a_2 errorResponse)
	{
		Logger.warn("OffersManager" ,"SponsorPay.onSPCurrencyServerError ");
	}

	@Override
	public void a(e currencyDelta) 
	{
		Logger.log("OffersManager" ,"SponsorPay.onSPCurrencyDeltaReceived: " + currencyDelta.b() + ", coins:  " + currencyDelta.a());
	}
}

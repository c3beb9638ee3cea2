package com.ixletro.rewards.app.dialogs;

import com.aarki.a_2.a_3;
import com.aarki.a_2.d;
import com.ixletro.rewards.app.utils.Logger;

/**
 * AarkiRegistrationListener logs a warning when the app is not registered in
 * Aarki.
 */
class AarkiRegistrationListener implements a_3
{
	final OffersManager manager;

	AarkiRegistrationListener(final OffersManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void a(d status)
	{
		// Any status other than AppNotRegistered is ignored without logging.
		if (status == d.AppNotRegistered)
		{
			Logger.warn("OffersManager" ,"This app was not registered in Aarki");
		}
	}
}

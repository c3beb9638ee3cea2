/*
 * Logs every status passed to a(d) by its name, then writes a second, more specific line only for
 * OK and for AppNotRegistered; any other value gets just the first line.
 */
package com.ixletro.rewards.app.dialogs;

import com.aarki.a_2.a_3;
import com.aarki.a_2.d;
import com.ixletro.rewards.app.utils.Logger;

class AarkiAdStatusListener implements a_3
{
	final OffersManager manager;
	
	AarkiAdStatusListener(final OffersManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void a(d status)
	{			
		Logger.log("OffersManager" ,"Aarki Ad status " + status.name());
		if (status == d.OK)
		{			
			Logger.log("OffersManager" ,"Aarki Ad shown ");
		}
		else if (status == d.AppNotRegistered)
		{
			Logger.log("OffersManager" ,"Aarki This app was not registered in Aarki. Call registerApp to register in Aarki. ");
		}
	}
}

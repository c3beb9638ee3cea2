/*
 * Handler for the own-offers screen. On message code 1 it removes the offer with package name
 * com.ixletro.rewards.appp from the activity's offer list and refreshes the adapter. Other codes
 * are ignored.
 */
package com.ixletro.rewards.app;

import android.os.Handler;
import android.os.Message;

import com.ixletro.rewards.app.model.OfferItem;

class OffersHandler extends Handler {
	final OwnOffersActivity activity;
	OffersHandler(OwnOffersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: 			
			OfferItem jrItem = null;
			//Удалить из офферов наш оффер
			for(OfferItem offer : activity.offers) {
				if(offer.getPackageName().equals("com.ixletro.rewards.appp")) {
					jrItem = offer;
					break;
				}
			}
			// Only the first match is removed, and only after the loop, since removing inside a
			// for-each would throw ConcurrentModificationException.
			if(jrItem != null)
				activity.offers.remove(jrItem);
			
			activity.offersAdapter.notifyDataSetChanged();
			break;
		}
	}	
}

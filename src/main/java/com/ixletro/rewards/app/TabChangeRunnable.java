/*
 * Sends a local main_menu_tabs_change broadcast carrying the EARN_MORE tab. MainReceiver handles
 * it by making that tab current, updating the tab highlight and showing its fragment.
 */
package com.ixletro.rewards.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class TabChangeRunnable implements Runnable {
	final EarnMoreClickListener listener;
	final Context context;
	TabChangeRunnable(EarnMoreClickListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}
	
	@Override
	public void run() {
		//Переключить главное окно на таб EARN_MORE
		Intent intent = new Intent("main_menu_tabs_change");
		intent.putExtra("tab_name", MainActivity.Tab.EARN_MORE);			
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}

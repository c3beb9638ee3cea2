/*
 * Maps the clicked tab view's id to a MainActivity.Tab. When that tab differs from the current
 * one, it stores it in the activity and has the activity show the matching fragment.
 */
package com.ixletro.rewards.app;

import android.view.View;

import com.ixletro.rewards.app.utils.Logger;

class TabClickListener implements View.OnClickListener {	
	final MainActivity activity;
	
	TabClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {			
		// Stays null for an id not listed below; then, unless the current tab is already null,
		// null becomes the current tab.
		MainActivity.Tab curTab = null;
		switch(v.getId()) {
		//Все офферы
		case R.id.tab_affers:
			curTab = MainActivity.Tab.OFFERS;
			break;
			
		//Услуги и вознаграждения
		case R.id.tab_rewards:
			curTab = MainActivity.Tab.REWARDS;
			break;
			
		//Заработать больше
		case R.id.tab_earn_more:
			curTab = MainActivity.Tab.EARN_MORE;
			break;
			
		//Настройки
		case R.id.tab_settings:
			curTab = MainActivity.Tab.SETTINGS;
			break;
		}
		
		//Активируем выбранный таб
		if(activity.currentTab != curTab) {
			Logger.log("MainActivity", "tabClickListener: " + curTab);
			//Проставляем новый таб
			activity.currentTab = curTab;
			activity.showSelectedFragment();
		}
	}
}

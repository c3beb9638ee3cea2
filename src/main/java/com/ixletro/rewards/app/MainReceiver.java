package com.ixletro.rewards.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.dialogs.DialogFactory;

/**
 * Receiver для приема широковещателешлх локальных намерений в главной активности
 */
class MainReceiver extends BroadcastReceiver {

	final MainActivity activity;
	
	/**
	 * Every branch of onReceive reads or changes this activity's fields and views.
	 */
	MainReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each action string is matched exactly. An action not listed here is ignored.
		String action = intent.getAction();
		//Смена выбранного таба
		if("main_menu_tabs".equals(action)) {
			// Only the highlight moves here. A missing tab extra leaves the current tab as it was.
			MainActivity.Tab tab = (MainActivity.Tab)intent.getSerializableExtra("tab_name");
			if(tab != null) {
				activity.currentTab = tab;
				activity.updateTabHighlight();
			}
		}	
		//В интенте приходят данные для нового показываемого таба
		else if("main_menu_tabs_change".equals(action)) {
			MainActivity.Tab tab = (MainActivity.Tab)intent.getSerializableExtra("tab_name");
			if(tab != null) {
				activity.currentTab = tab;
				activity.updateTabHighlight();
			}
			// This runs even when no tab extra is present, re-showing the fragment for the current
			// tab.
			activity.showSelectedFragment();
		}
		//Показать прогресс-бар
		else if("show_progress".equals(action)) {
			activity.showProgress();
		}
		//Закрыть прогресс-бар
		else if("close_progress".equals(action)) {
			activity.hideProgress();
		}
		// Изменение баланса пользователя
		else if("credits_amount_changed".equals(action)) {
			// The extra is the new total balance, not an increment. CreditsUpdateTask animates
			// from the stored count to this value, so a missing extra animates to 0.
			int amount = intent.getIntExtra("amount", 0);
			new CreditsUpdateTask(this, amount).execute();			
		}
		//Показать toast
		else if("show_toast".equals(action)) {
			String msg = intent.getStringExtra("msg");
			int duration = intent.getIntExtra("length", Toast.LENGTH_SHORT);
			Toast toast = Toast.makeText(activity, msg, duration);
			toast.show();
		}
		//Показать всплывающее сообщение о том, что не хватает денег до 400
		else if("dont_get_400_credits".equals(action)) {
			
			//Google Analytics
			CApplication c = (CApplication)activity.getApplication();
			Tracker tracker = c.getTracker(CApplication.TrackerType.APP_TRACKER);
	        // Устанавливаем отслеживание для Activity
	        tracker.setScreenName("NotEnoughCredits");
	        // The hit is sent after the screen name is set, so it is recorded as NotEnoughCredits.
	        tracker.send(new HitBuilders.AppViewBuilder().build());
			
	        String msg = intent.getStringExtra("msg");
	        Dialog dlg = DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.SIMPLE_ALERT, 0, msg);
	        dlg.show();
		}
		//Показать всплывающее сообщение об ошибке ввода значений
		else if("err_invalid_input_params".equals(action)) {
			String msg = intent.getStringExtra("msg");
			// A message-less intent still gets the generic invalid-input text.
			if(msg == null)
				msg = activity.getString(R.string.err_invalid_input_params);
			Dialog dlg = DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.SIMPLE_ALERT, 0, msg);
			dlg.show();
		}
		//Показать простое сообщение
		else if("show_simple_alert".equals(action)) {			
			String msg = intent.getStringExtra("msg");
			Dialog dlg = DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.SIMPLE_ALERT, 0, msg);
			dlg.show();
		}
		//Показать сообщение с переходом на логин
		else if("logout_with_alert".equals(action)) {
			String msg = intent.getStringExtra("msg");
			Dialog dlg = DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.GO_TO_LOGIN, 0, msg);
			dlg.show();
		}
		//Показать диалог загрузки нового приложения
		else if("load_new_app".equals(action)) {
			Dialog dlg = DialogFactory.showNoticeDialog(activity, intent);
			dlg.show();
		}
		else if("no_internet_close".equals(action)) {
			// This checks the same DialogFactory.noInternetShown flag as the no_internet branch,
			// so neither dialog is created while that flag is set.
			if(!DialogFactory.noInternetShown) {
				Dialog dlg = DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.NO_INTERNET_CLOSE, 0, null);
				dlg.show();
			}
		}
		else if("no_internet".equals(action)) {
			//Показать, только если диалог еще не показан
			if(!DialogFactory.noInternetShown) {
				Dialog dlg = DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.NO_INTERNET, 0, null);
				dlg.show();
			}
		}
		//Обновить данные аккаунта в активити
		else if("request_settings".equals(action)) {
			// SyncTask is an inner class, so it is created through this activity instance.
			activity.new SyncTask().execute();
		}
	}

}

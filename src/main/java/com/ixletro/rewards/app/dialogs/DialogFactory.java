/*
 * Builds the app's notice dialogs and keeps each one it creates in a shared static list, so
 * dismissAll can close them together. Each builder follows the same steps: a titleless Dialog on
 * the given activity, an inflated layout, a transparent window background, the content view,
 * listeners on its views, a full-width window, and finally registration in the list.
 * showCreditsDialog leaves the text and OK button to initDialog, which picks them by DialogType,
 * while the other builders wire their own views. Every builder returns the dialog without calling
 * show() on it.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DialogFactory
{
	/**
	 * initDialog handles eight of these types and showActionDialog handles RELOGIN, UPDATE_APP and
	 * EXIT; a type a method does not handle keeps the layout's own text and gets no listener.
	 */
	public enum DialogType
	{
		GOT_CREDITS, GOT_DAILY_BONUS, BONUS_CREDITS, NO_INTERNET_CLOSE, NO_INTERNET, SIMPLE_ALERT, GO_TO_LOGIN, UPDATE_APP, RELOGIN, EXIT
	}
	
	/**
	 * Set to true whenever either no-connection type is built in initDialog; no code in this class
	 * sets it back to false.
	 */
	public static boolean noInternetShown = false;

	/**
	 * Every show method adds its dialog here. A dialog's own button listener takes it out when it
	 * closes the dialog, and dismissAll empties the list.
	 */
	static List<Dialog> dialogs = new ArrayList<Dialog>();

	/**
	 * Dismisses every tracked dialog, shown or not, then empties the list so a later call starts
	 * from an empty list.
	 */
	public static void dismissAll()
	{
		for (Dialog dialog : dialogs)
		{
			dialog.dismiss();
		}
		dialogs.clear();
	}

	/**
	 * value and message are only passed on to initDialog, which decides the text and the OK
	 * listener from type.
	 */
	public static Dialog showCreditsDialog(Activity activity, DialogType type, int value, String message)
	{
		Dialog dialog = new Dialog(activity);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_got_credits, null);

		// A transparent window background lets the inflated layout's own background show instead
		// of the default dialog window background.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so the back key and outside touches do not close it; it closes only when
		// code dismisses it, such as a listener or dismissAll.
		dialog.setCancelable(false);
		dialog.setContentView(layout);

		initDialog(dialog, type, layout, activity, value, message);

		// Applied through the window attributes after the content is set, so the dialog spans the
		// screen width instead of wrapping the layout.
		WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
		dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(dialogWindowAttributes);

		dialogs.add(dialog);
		return dialog;
	}
	
	public static Dialog showNoticeDialog(Activity activity, Intent intent)
	{
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_logout, null);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(layout);

		// A missing extra comes back null, and setText(null) then shows empty text.
		String message = intent.getStringExtra("msg");
		String link = intent.getStringExtra("link");
		String action = intent.getAction();
		
		TextView messageViewText = (TextView) layout.findViewById(R.id.notice_message);
		messageViewText.setText(message);

		Button buttonOK = (Button) layout.findViewById(R.id.notice_button_ok);
		Button buttonCancel = (Button) layout.findViewById(R.id.notice_button_cancel);
		// The constant comes first so a null action just fails the test; for any other action
		// neither button gets a listener.
		if ("load_new_app".equals(action))
		{
			buttonOK.setOnClickListener(new LoadNewAppListener(link, activity, dialog));
			buttonCancel.setOnClickListener(new DismissAndCloseListener(dialog, activity));			
		}
		
		WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
		dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(dialogWindowAttributes);

		dialogs.add(dialog);
		return dialog;
	}

	/**
	 * account and autoLogin are used only in the RELOGIN case and ignored for the other types.
	 */
	public static Dialog showActionDialog(DialogType type, Activity activity, Account account, int autoLogin)
	{
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_logout, null);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(layout);

		TextView messageViewText = (TextView) layout.findViewById(R.id.notice_message);
		Button buttonOK = (Button) layout.findViewById(R.id.notice_button_ok);
		Button buttonCancel = (Button) layout.findViewById(R.id.notice_button_cancel);

		// Switching on a null type throws NullPointerException, so type must be non-null.
		switch (type)
		{
		// No text is set here, so the message is whatever the layout itself holds.
		case RELOGIN:
			buttonOK.setOnClickListener(new SwitchAccountYesListener(activity, dialog, account, autoLogin));
			buttonCancel.setOnClickListener(new SwitchAccountNoListener(activity, dialog));
			break;

		case UPDATE_APP:
			messageViewText.setText(activity.getString(R.string.need_update));
			buttonOK.setOnClickListener(new UpdateAppListener(activity, dialog));
			buttonCancel.setOnClickListener(new DismissAndFinishListener(dialog, activity));
			break;
			
		case EXIT:
			messageViewText.setText(activity.getString(R.string.exit_approve));
			buttonOK.setOnClickListener(new DismissAndExitListener(dialog, activity));
			buttonCancel.setOnClickListener(new DismissOnlyAltListener(dialog));
			break;
			
		// The seven types that only initDialog handles end up here and get no text or listeners.
		default:
			break;
		}

		WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
		dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(dialogWindowAttributes);

		dialogs.add(dialog);
		return dialog;
	}

	public static Dialog showVerifyAccountDialog(Activity activity)
	{
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_verify_account, null);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Unlike the other builders this one is cancelable, so back or an outside touch can close
		// it without any of its listeners running.
		dialog.setCancelable(true);
		dialog.setContentView(layout);

		TextView linkView = (TextView) layout.findViewById(R.id.notice_link);
		linkView.setOnClickListener(new VerifyLinkListener(activity, dialog));

		
		WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
		dialogWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(dialogWindowAttributes);

		// The cast requires the activity's Application to be a CApplication; otherwise it throws
		// ClassCastException before the dialog is registered.
		CApplication app = (CApplication) activity.getApplication();
		Tracker tracker = app.getTracker(CApplication.TrackerType.APP_TRACKER);
		tracker.setScreenName("VerifyAccountNotice");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		
		dialogs.add(dialog);
		return dialog;
	}
	
	/**
	 * Sets the message text and OK listener of a credits-layout dialog by type; being private, it
	 * is called only from showCreditsDialog.
	 */
	private static void initDialog(Dialog dialog, DialogType type, final View layout, Activity activity, int value,
			String message)
	{
		// type.name() makes a null type throw here, before any view is touched.
		Logger.debug("AlertDialogManager", "init " + type.name() + ", amount=" + value + ", msg=" + message);
		TextView messageView = (TextView) layout.findViewById(R.id.notice_message);
		TextView titleView = (TextView) layout.findViewById(R.id.notice_title);
		Button ok = (Button) layout.findViewById(R.id.notice_button_ok);

		ForegroundColorSpan orangeColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_down));

		switch (type)
		{
		case UPDATE_APP:
			messageView.setText(message);
			ok.setOnClickListener(new UpdateAppListener(activity, dialog));
			break;
			
		// For a positive value with no message, text is built from the you_just_received and
		// credits strings: value 50 gives the first string, a space, 50, a space, the second
		// string and an exclamation mark.
		case GOT_CREDITS:
			if (value > 0)
			{
				if (message == null || message.isEmpty())
				{
					messageView.setText(activity.getString(R.string.you_just_received) + " " + value + " "
							+ activity.getString(R.string.credits) + "!");
				}
				else
				{
					messageView.setText(message);
				}
			}
			else
			{
				// A zero or negative value shows the message as given, even when it is null or
				// empty.
				messageView.setText(message);
			}
			ok.setOnClickListener(new AddCreditsClickListener(activity, value, dialog));
			break;
			
		case GOT_DAILY_BONUS:
			// Every xxx in the daily_bonus string is replaced by the amount, with 0 read as 20:
			// value 0 shows 20, value 35 shows 35, and a negative value is shown as is.
			messageView.setText(activity.getString(R.string.daily_bonus).replace("xxx", "" + (value == 0 ? 20 : value)));
			ok.setOnClickListener(new AddCreditsRetryClickListener(activity, value, dialog));
			break;
			
		case BONUS_CREDITS:
			messageView.setText(activity.getString(R.string.bonus_credits));
			ok.setOnClickListener(new DismissDialogListener(dialog));
			break;
			
		case NO_INTERNET_CLOSE:
			String noConnection = activity.getString(R.string.no_internet_connection);
			// Only null falls back to the stock text; an empty message is shown as empty, and the
			// same holds in the next case.
			if (message == null)
			{
				messageView.setText(noConnection);
			}
			else
			{
				messageView.setText(message);
			}
			ok.setOnClickListener(new ConnectionRetryListener(dialog, activity));
			noInternetShown = true;
			break;
			
		case NO_INTERNET:
			String noConnectionMsg = activity.getString(R.string.no_internet_connection);
			if (message == null)
			{
				messageView.setText(noConnectionMsg);
			}
			else
			{
				messageView.setText(message);
			}
			ok.setOnClickListener(new DismissAndResetListener(dialog));
			noInternetShown = true;
			break;
			
		case SIMPLE_ALERT:
			messageView.setText(message);
			ok.setOnClickListener(new DismissOnlyListener(dialog));
			break;
			
		case GO_TO_LOGIN:
			messageView.setText(message);
			ok.setOnClickListener(new LogoutListener(activity, dialog));
			break;
			
		// RELOGIN and EXIT end up here and keep the layout text with no OK listener.
		default:
			break;
		}
	}
}

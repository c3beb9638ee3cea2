/*
 * Settings screen: onAttach takes the host MainActivity and the Account singleton, and
 * onCreateView builds the view, fills it from the account and wires each row and field to a
 * package-private listener class that reads this fragment's package-visible fields. Those
 * listeners move to other fragments, open the relogin dialog or an e-mail chooser, and save the
 * payout account or redeem e-mail through the nested SaveEmailTask, which updates the Account only
 * after the server accepts the value. onAttach must run before onCreateView, which reads activity
 * and account.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.MainActivity;
import com.ixletro.rewards.app.MainActivity.Tab;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.network.ServerRequests;
import com.ixletro.rewards.app.utils.CircleTransform;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingsFragment extends Fragment {

	private final String TAG = "SettingsFragment";

	/**
	 * Set in onAttach; the listeners use it for network checks, dialogs and fragment transactions.
	 */
	MainActivity activity;
	
	private ImageView photo;
	private TextView nameView;
	private TextView codeView;
	private TextView referralsView;
	private DisplayImageOptions imageOptions;

	private ImageButton fbButton;
	private ImageButton googleButton;
	private RelativeLayout creditHistoryLayout;
	private RelativeLayout faqLayout;
	private RelativeLayout supportLayout;
	private RelativeLayout termsLayout;
	EditText paypalInput;
	EditText emailInput;
	LinearLayout focusLayout;
	
	private LinearLayout paypalChangeLayout;
	private LinearLayout emailChangeLayout;
	
	TextView paypalBtnTitle;
	TextView paypalBtnDesc;
	TextView emailBtnTitle;
	TextView emailBtnDesc;
	/**
	 * Shared Account instance; the focus listeners compare field text with it and SaveEmailTask
	 * writes to it.
	 */
	Account account;
	/**
	 * Created in onCreateView on the main thread; the focus listeners post their 100 ms refocus
	 * tasks to it.
	 */
	Handler handler;
	
	/**
	 * One instance serves both sign-in switch buttons, and it tells them apart by view id.
	 */
	private View.OnClickListener switchListener = new SettingsClickListener(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a MainActivity makes this cast throw ClassCastException.
		this.activity = (MainActivity) activity;
		account = Account.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the XML root are not applied.
		View view = inflater.inflate(R.layout.settings, null);
		handler = new Handler();
		photo = (ImageView) view.findViewById(R.id.photo);
		nameView = (TextView) view.findViewById(R.id.name);
		codeView = (TextView) view.findViewById(R.id.code);
		referralsView = (TextView) view.findViewById(R.id.referals);
		
		fbButton = (ImageButton) view.findViewById(R.id.choose_fb);
		fbButton.setOnClickListener(switchListener);
		googleButton = (ImageButton) view.findViewById(R.id.choose_google);
		googleButton.setOnClickListener(switchListener);
		
		focusLayout = (LinearLayout) view.findViewById(R.id.focus_layout);
		paypalInput = (EditText) view.findViewById(R.id.paypal_account);
		// The PayPal field is filled from getPaypalAccount, and PaypalFocusListener and
		// SaveEmailTask compare and store that same value, so these three must stay matched.
		String paypalText = account.getPaypalAccount();
		// A null or empty stored value leaves the field as laid out.
		if ((paypalText != null) && !"".equals(paypalText)) {
			paypalInput.setText(paypalText);
		}
		emailInput = (EditText) view.findViewById(R.id.email_account);
		// Likewise the e-mail field pairs with getRedeemEmail and setRedeemEmail.
		String emailText = account.getRedeemEmail();
		if ((emailText != null) && !"".equals(emailText)) {
			emailInput.setText(emailText);
		}
		paypalChangeLayout = (LinearLayout) view.findViewById(R.id.pp_change);
		emailChangeLayout = (LinearLayout) view.findViewById(R.id.email_change);
		paypalBtnTitle = (TextView) view.findViewById(R.id.pp_btn_title);
		paypalBtnDesc = (TextView) view.findViewById(R.id.pp_btn_desc);
		emailBtnTitle = (TextView) view.findViewById(R.id.email_btn_title);
		emailBtnDesc = (TextView) view.findViewById(R.id.email_btn_desc);

		creditHistoryLayout = (RelativeLayout) view.findViewById(R.id.credit_history_layout);
		creditHistoryLayout.setOnClickListener(new CreditHistoryClickListener(this));
		faqLayout = (RelativeLayout) view.findViewById(R.id.faq_layout);
		faqLayout.setOnClickListener(new FaqClickListener(this));
		supportLayout = (RelativeLayout) view.findViewById(R.id.support_layout);
		supportLayout.setOnClickListener(new SupportClickListener(this));
		termsLayout = (RelativeLayout) view.findViewById(R.id.terms_layout);
		termsLayout.setOnClickListener(new TermsClickListener(this));

		// getDimension returns pixels, and the result then goes through
		// NetworkUtils.convertDimension before it is used as the circle size.
		int photoSize = (int) activity.getResources().getDimension(R.dimen.settings_photo_size);
		photoSize = NetworkUtils.convertDimension(activity, photoSize);

		// round photo with a corner radius of half its size
		imageOptions = new DisplayImageOptions.Builder().displayer(new CircleTransform(photoSize / 2)).cacheInMemory(true)
				.cacheOnDisk(true).build();

		// bindAccountInfo uses imageOptions, so it must come after the options are built.
		bindAccountInfo();
		setupFocusListeners();
		
		// Each creation of the view records one "Settings" screen view.
		Tracker t = ((CApplication) activity.getApplication())
				.getTracker(TrackerType.APP_TRACKER);
		t.setScreenName("Settings");
		t.send(new HitBuilders.AppViewBuilder().build());

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		Intent intent = new Intent("main_menu_tabs");
		intent.putExtra("tab_name", Tab.SETTINGS);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		// Moving focus to focusLayout keeps both inputs from starting in edit mode; if an input
		// held focus, its listener's focus-loss branch runs.
		focusLayout.requestFocus();
	}

	/**
	 * Each field pairs a focus listener that saves on focus loss with a click listener on its
	 * change layout that toggles that focus.
	 */
	private void setupFocusListeners() {
		paypalInput.setOnFocusChangeListener(new PaypalFocusListener(this));
		paypalChangeLayout.setOnClickListener(new PaypalToggleClickListener(this));
		emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
		emailChangeLayout.setOnClickListener(new EmailToggleClickListener(this));
	}

	/**
	 * Writes each label as a resource prefix, a space and the account value, then colors only the
	 * prefix; with a five-character prefix, chars 0 to 4 get the color and the space stays plain.
	 */
	private void bindAccountInfo() {
		// A null photo URL leaves the image view unchanged.
		if (account.getPhotoUrl() != null) {
			ImageLoader.getInstance().displayImage(account.getPhotoUrl(), photo, imageOptions);
		} 
		ForegroundColorSpan fcs = new ForegroundColorSpan(activity.getResources().getColor(R.color.orange_down));
		String n = activity.getString(R.string.name_dp);
		nameView.setText(n + " " + account.getName());
		Spannable st = (Spannable) nameView.getText();
		// SPAN_INCLUSIVE_EXCLUSIVE extends the color over text inserted at the start of the span
		// but not at its end.
		st.setSpan(fcs, 0, n.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		n = activity.getString(R.string.inv_code_dp);
		codeView.setText(n + " " + account.getInvitationCode());
		st = (Spannable) codeView.getText();
		st.setSpan(fcs, 0, n.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		n = activity.getString(R.string.referrals);
		referralsView.setText(n + " " + account.getReferrals());
		st = (Spannable) referralsView.getText();
		st.setSpan(fcs, 0, n.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Static, so it holds only the context and account it is given and keeps no reference to the
	 * fragment.
	 */
	public static class SaveEmailTask extends AsyncTask<Void, Void, Boolean> {
		private Account account;
		private Context context;
		private String value;
		// true saves the PayPal account, false the e-mail address
		private boolean isPaypal;
		
		public SaveEmailTask(Context context, Account account, String value, boolean isPaypal) {
			this.isPaypal = isPaypal;
			this.account = account;
			this.context = context;
			this.value = value;
		}
		
        /**
         * Runs off the main thread and delegates to saveInBackground, which returns the result of
         * ServerRequests.updateEmail.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
        	return saveInBackground(voids);
        }
        
        protected Boolean saveInBackground(Void... voids) {
        	return ServerRequests.updateEmail(account, context, value, isPaypal);
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
        	onSaveResult(result);
        }
        
        /**
         * Runs on the main thread; a true result updates the value chosen by isPaypal and shows
         * the success toast, and a false result changes nothing.
         */
        protected void onSaveResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
            	if (isPaypal) {
            		account.setPaypalAccount(value);
            	} else {
            		account.setRedeemEmail(value);
            	}
            	Toast.makeText(context, "Your email address successfully saved.", Toast.LENGTH_SHORT).show();
            }        	
        }        
        
    }
}

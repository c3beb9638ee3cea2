/*
 * Shows HTML text from the server, FAQ or terms according to the "type" argument: onCreateView
 * renders the cached html or starts LoadTextTask, which fetches the text off the main thread,
 * stores it and renders it. Rendering uses Html.fromHtml with LinkTagHandler for list markers and
 * LinkMovementMethod for clickable links, and local broadcasts show and close a progress indicator
 * around each load.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.MainActivity.Tab;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.network.ServerRequests;

import org.xml.sax.XMLReader;

public class TextFragment extends BaseFragment {

	private final String TAG = "TextFragment";

	private Account account;
	private TextView textView;
	private String html;
	// 1 shows the FAQ, any other value the terms
	private int contentType;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		account = Account.getInstance(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments; saved state, when present, overrides them.
		contentType = getArguments().getInt("type");
		if (savedInstanceState != null) {
			contentType = savedInstanceState.getInt("type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", contentType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			contentType = savedInstanceState.getInt("type");
		}
		View view = inflater.inflate(R.layout.text_ragment, container, false);
		textView = (TextView) view.findViewById(R.id.text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// html outlives view recreation, for example on return from the back stack, so text is
		// fetched only until one load succeeds; a null result leaves html null, and the next view
		// creation fetches again.
		if (html == null) {
			new LoadTextTask(activity).execute();
		} else {
			textView.setText(Html.fromHtml(html, null, new LinkTagHandler()));
		}

		Tracker t = ((CApplication) activity.getApplication())
				.getTracker(TrackerType.APP_TRACKER);
		if (contentType == 1) {
			t.setScreenName("FAQ");
		} else {
			t.setScreenName("Terms");
		}
		t.send(new HitBuilders.AppViewBuilder().build());
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = new Intent("main_menu_tabs");
		intent.putExtra("tab_name", Tab.SETTINGS);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
	
	/**
	 * Each fromHtml call gets a new handler, so list state starts fresh for each rendering;
	 * handleTag runs for both the opening and the closing of a tag, and first alternates between
	 * them, so only the opening li writes a marker.
	 */
	public class LinkTagHandler implements Html.TagHandler {
		boolean first = true;
		String parent = null;
		int index = 1;

		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			// ul and ol set the list kind for later li tags, and each ol tag, opening or closing,
			// restarts numbering at 1.
			if (tag.equals("ul")) {
				parent = "ul";
			} else if (tag.equals("ol")) {
				parent = "ol";
				index = 1;
			}
			if (tag.equals("li")) {
				if (parent.equals("ul")) {
					if (first) {
						output.append("\n\t\u2022\t");
						first = false;
					} else {
						first = true;
					}
				} else {
					// For example, with <ol><li>A</li><li>B</li></ol> the first li opening writes
					// "\n\t1. " and raises index to 2, its closing resets first, and the next li
					// writes "\n\t2. ".
					if (first) {
						output.append("\n\t" + index + ". ");
						first = false;
						index++;
					} else {
						first = true;
					}
				}
			}
		}
	}

	public class LoadTextTask extends AsyncTask<Void, Void, String> {

		private Activity activity;

		public LoadTextTask(Activity context) {
			activity = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					new Intent("show_progress"));
		}

		@Override
		protected String doInBackground(Void... voids) {
			return loadInBackground(voids);
		}

		protected String loadInBackground(Void... voids) {
			// Runs off the main thread and reads the fragment's contentType and account.
			return ServerRequests.getText(account, activity, contentType);
		}

		@Override
		protected void onPostExecute(String result) {
			onTextLoaded(result);
		}

		/**
		 * Runs on the main thread; close_progress goes out whether or not any text arrived.
		 */
		protected void onTextLoaded(String result) {
			super.onPostExecute(result);
			if (result != null) {
				html = result;
				textView.setText(Html.fromHtml(html, null, new LinkTagHandler()));
			}
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					new Intent("close_progress"));
		}
	}
}

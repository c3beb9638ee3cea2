/*
 * Lists the FAQ as entries built from two parallel string arrays and handed to FaqAdapter for the
 * ListView. Each view creation records an "FAQ" screen view, and each resume sends tab_name
 * SETTINGS on the "main_menu_tabs" local broadcast.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.MainActivity;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.adapter.FaqAdapter;
import com.ixletro.rewards.app.model.FaqItem;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends Fragment {
	private ListView faqList;
	private FaqAdapter adapter;
	private Activity activity;
	private Account appSession;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.appSession = Account.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.faq_ragment, container, false);
		faqList = (ListView) rootView.findViewById(R.id.faq_list);
		// The items are rebuilt from resources on every view creation.
		adapter = new FaqAdapter(activity, buildFaqItems());
		faqList.setAdapter(adapter);
		Tracker tracker = ((CApplication) activity.getApplication())
				.getTracker(TrackerType.APP_TRACKER);
		tracker.setScreenName("FAQ");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        Intent tabsSwitchIntent = new Intent("main_menu_tabs");
        tabsSwitchIntent.putExtra("tab_name", MainActivity.Tab.SETTINGS);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(tabsSwitchIntent);
    }

	// Pairs each FAQ title with the description at the same index
	private List<FaqItem> buildFaqItems() {
		List<FaqItem> items = new ArrayList<>();
		String[] titles = activity.getResources().getStringArray(
				R.array.faq_titles);
		String[] desc = activity.getResources().getStringArray(R.array.faq_desc);
		// The titles array sets how many entries there are: extra descriptions are ignored, and a
		// descriptions array shorter than the titles throws ArrayIndexOutOfBoundsException. For
		// example, 5 titles and 6 descriptions give 5 entries.
		for (int i = 0; i < titles.length; i++) {
			FaqItem item = new FaqItem();
			item.title = titles[i];
			item.description = desc[i];
			items.add(item);
		}
		return items;
	}
}

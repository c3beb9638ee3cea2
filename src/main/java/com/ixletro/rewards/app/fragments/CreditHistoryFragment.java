/*
 * Shows the account's credit history as three swipeable pages under a custom tab strip. Tab clicks
 * reach selectTab, and swipes reach updateTabUnderline through TabPageChangeListener, so the
 * visible underline follows the page either way. Each page is a HistoryListFragment that knows its
 * pager position and fetches chunks of CreditHistoryItem rows from ServerRequests in an AsyncTask,
 * appending them to a PagedList whose timestamp is the cursor for the next request. A page loads
 * on resume while it has no rows, and otherwise only on "load_more" local broadcasts, which
 * LoadMoreReceiver forwards while the page is resumed; NotifyDataRunnable then refreshes its list.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.MainActivity;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.adapter.CreditHistoryAdapter;
import com.ixletro.rewards.app.model.CreditHistoryItem;
import com.ixletro.rewards.app.model.PagedList;
import com.ixletro.rewards.app.network.ServerRequests;
import com.ixletro.rewards.app.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class CreditHistoryFragment extends Fragment {
    private Activity activity;
    /**
     * Created once per fragment instance in onCreateView, so rebuilding the view reattaches the
     * same adapter, and the page fragments it has cached, to the new ViewPager.
     */
    private CreditHistoryPagerAdapter pagerAdapter;
    private TextView tabAll;
    private View allUnderline;
    private TextView tabRewards;
    private View rewardsUnderline;
    private TextView tabOffers;
    private View offersUnderline;
    private ViewPager viewPager;
    private final String logTag = "CreditHistoryFragment";
    private Account appSession;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.appSession = Account.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(logTag, "onCreateView");
        View rootView = inflater.inflate(R.layout.credit_history, null);
        allUnderline = rootView.findViewById(R.id.tab_all_underline);
        rewardsUnderline = rootView.findViewById(R.id.tab_rewards_underline);
        offersUnderline = rootView.findViewById(R.id.tab_offers_underline);

        tabAll = (TextView) rootView.findViewById(R.id.tab_all);
        tabAll.setOnClickListener(new TabAllClickListener(this));
        tabRewards = (TextView) rootView.findViewById(R.id.tab_rewards);
        tabRewards.setOnClickListener(new TabRewardsClickListener(this));
        tabOffers = (TextView) rootView.findViewById(R.id.tab_offers);
        tabOffers.setOnClickListener(new TabOffersClickListener(this));

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        if (pagerAdapter == null) {
            // The page fragments are managed by this fragment's child fragment manager.
            pagerAdapter = new CreditHistoryPagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        // Records a screen view named "CreditHistory" each time the view is built, not each time
        // the fragment resumes.
        Tracker tracker = ((CApplication) this.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("CreditHistory");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        pagerAdapter.notifyDataSetChanged();
        // The underline is set to the first tab, index 0, whenever the view is built.
        updateTabUnderline(0);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(logTag, "onResume");
        // On every resume this sends tab_name SETTINGS on the "main_menu_tabs" local broadcast.
        Intent tabsSwitchIntent = new Intent("main_menu_tabs");
        tabsSwitchIntent.putExtra("tab_name", MainActivity.Tab.SETTINGS);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(tabsSwitchIntent);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * One page of the pager. It is public and static with a no-argument constructor because the
     * fragment framework recreates fragments through that constructor, so the page number travels
     * in the arguments bundle and saved state rather than in constructor parameters.
     */
    public static class HistoryListFragment extends Fragment {
        private final String logTag = "HistoryListFragment";
        CreditHistoryAdapter adapter;
        private ListView historyList;
        /**
         * Every chunk loaded so far, in arrival order; the list adapter is built over it, and its
         * timestamp is the cursor sent with the next request.
         */
        private PagedList<CreditHistoryItem> rows = new PagedList<CreditHistoryItem>();
        private Activity activity;
        private LoadHistoryTask loadTask;
        /**
         * The pager position, 0 to 2, that this page was created for; it is passed to every
         * history request.
         */
        private int pageNumber;
        private Handler handler;
        private Account appSession;

        public HistoryListFragment() {
            // Built once here so onResume and onPause register and unregister the same receiver
            // object, which unregisterReceiver requires.
            loadMoreReceiver = new LoadMoreReceiver(this);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            this.activity = activity;
            this.appSession = Account.getInstance(activity);
            Logger.log(logTag, "onAttach");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requires arguments, which the pager adapter's getItem always sets; saved state, when
            // present, takes priority over them.
            this.pageNumber = getArguments().getInt("arg_page_number");
            if (savedInstanceState != null) {
                this.pageNumber = savedInstanceState.getInt("save_page_number");
            }
            Logger.log(logTag, "onCreate");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("save_page_number", this.pageNumber);
            Logger.log(logTag, "onSaveInstanceState: " + this.pageNumber);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Logger.log(logTag, "onCreateView");
            if (savedInstanceState != null) {
                this.pageNumber = savedInstanceState.getInt("save_page_number");
            }
            // The handler binds to the thread that builds the view, the UI thread, and is later
            // used to post adapter refreshes.
            this.handler = new Handler();
            Logger.log(logTag, "pageNumber: " + this.pageNumber);
            View rootView = inflater.inflate(R.layout.credit_history_list, null);
            this.historyList = (ListView) rootView.findViewById(R.id.history_list);
            this.adapter = new CreditHistoryAdapter(this.activity, this.rows);
            this.historyList.setAdapter(this.adapter);
            return rootView;
        }

        private BroadcastReceiver loadMoreReceiver;

        @Override
        public void onResume() {
            super.onResume();
            Logger.log(logTag, "onResume");
            // Listens for "load_more" only while this fragment is resumed; onPause unregisters it.
            LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.loadMoreReceiver, new IntentFilter("load_more"));
            // A page with rows already loaded is not reloaded on resume. If a load returned
            // nothing, rows stays empty and the next resume tries again.
            if (this.rows.isEmpty()) {
                loadNextPage();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.loadMoreReceiver);
        }

        // A last row id of -1 means there is nothing more to load
        final void loadNextPage() {
            Logger.log(logTag, "runLoad, getLastRowId = " + rows.getTimestamp());
            // A new task starts only when no earlier task exists or the last one has finished, so
            // repeated "load_more" broadcasts during a running load are dropped rather than
            // queued.
            if (this.rows.getTimestamp() != -1L && (this.loadTask == null || this.loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                this.loadTask = new LoadHistoryTask();
                this.loadTask.execute();
            }
        }

        class LoadHistoryTask extends AsyncTask<Void, Void, PagedList<CreditHistoryItem>> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected PagedList<CreditHistoryItem> doInBackground(Void... args) {
                // Runs off the UI thread and sends this page's number together with the current
                // cursor taken from rows.
                return ServerRequests.getCreditHistory(appSession, activity, pageNumber, rows.getTimestamp());
            }

            @Override
            protected void onPostExecute(PagedList<CreditHistoryItem> result) {
                super.onPostExecute(result);
                // An empty result changes nothing, so the cursor stays put and the next load asks
                // for the same chunk. For example, 20 items carrying timestamp T add 20 rows and
                // make T the next cursor.
                if (!result.isEmpty()) {
                    rows.addAll(result);
                    rows.setTimestamp(result.getTimestamp());
                    // The refresh is posted to the handler rather than run directly, so it happens
                    // in a later pass of the UI message loop, after the rows have been appended.
                    handler.post(new NotifyDataRunnable(HistoryListFragment.this));
                }
            }
        }
    }

    /**
     * Shows exactly one of the three underlines for index 0, 1 or 2; any other index leaves them
     * as they are. INVISIBLE rather than GONE keeps each underline's space, so the tabs do not
     * shift.
     */
    final void updateTabUnderline(int tabIndex) {
        if (tabIndex == 0) {
            allUnderline.setVisibility(View.VISIBLE);
            rewardsUnderline.setVisibility(View.INVISIBLE);
            offersUnderline.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 1) {
            allUnderline.setVisibility(View.INVISIBLE);
            rewardsUnderline.setVisibility(View.VISIBLE);
            offersUnderline.setVisibility(View.INVISIBLE);
        } else if (tabIndex == 2) {
            allUnderline.setVisibility(View.INVISIBLE);
            rewardsUnderline.setVisibility(View.INVISIBLE);
            offersUnderline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The underline is set here directly because setCurrentItem, and with it the page change
     * listener, is skipped when the page is already showing; otherwise the listener sets the same
     * underline a second time.
     */
    final void selectTab(int tabIndex) {
        updateTabUnderline(tabIndex);
        if (viewPager.getCurrentItem() != tabIndex) {
            viewPager.setCurrentItem(tabIndex, true);
        }
    }

    private class CreditHistoryPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps pager position to its page fragment; entries are added in getItem and never
         * removed.
         */
        private Map<Integer, HistoryListFragment> fragments = new HashMap<Integer, HistoryListFragment>();

        public CreditHistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Page fragments are created once per position and reused
        @Override
        public Fragment getItem(int position) {
            Logger.log(logTag, "PagerAdapter getItem");
            HistoryListFragment fragment = this.fragments.get(position);
            if (fragment == null) {
                fragment = new HistoryListFragment();
                this.fragments.put(position, fragment);
                Bundle args = new Bundle();
                args.putInt("arg_page_number", position);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Three pages, matching the three tabs and the indices handled by updateTabUnderline.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 get an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = CreditHistoryFragment.this.activity.getString(R.string.all);
                    break;
                case 1:
                    title = CreditHistoryFragment.this.activity.getString(R.string.rewards);
                    break;
                case 2:
                    title = CreditHistoryFragment.this.activity.getString(R.string.tasks);
                    break;
            }
            return title;
        }
    }
}

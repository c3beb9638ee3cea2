/*
 * Shows the offers screen. It inflates a layout with a colored banner, fills two vertical lists
 * (app offers and video offers) from the shared OffersManager, and logs a screen view. Each row is
 * tagged with its offer type and routed to one OffersClickListener, which leads to OfferClickTask.
 * While the fragment is resumed, an OffersUiReceiver listens for update_ui and rebuilds both lists
 * through addOffers. The handler, session and offersRepo are shared with those helper classes
 * through package-private fields.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.MainActivity;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.OffersManager;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;

import java.util.List;

public class OffersFragment extends BaseFragment{

    /**
     * Static and reassigned on every onCreateView. ProxyWarningRunnable is posted through it, so
     * it stays null until the first view is created.
     */
    static Handler handler;

    private final String logTag = "OffersFragment";

    /**
     * Set in onAttach; OfferClickTask reads it for the proxy check and the blocked flag.
     */
    Account session;

    /**
     * Fetched lazily, either in onCreateView or by OffersUiReceiver, whichever runs first.
     */
    OffersManager offersRepo;

    public OffersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException.
        this.activity = (MainActivity) activity;
        session = Account.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offers_fragment, container, false);

        // Created here on the UI thread, so runnables posted to it run on the main looper.
        handler = new Handler();
        leftLayout = (RelativeLayout) view.findViewById(R.id.fb_like_text);
        leftLayout.setOnClickListener(facebookListener);
        rightLayout = (RelativeLayout) view.findViewById(R.id.twitter_like_text);
        rightLayout.setOnClickListener(twitterListener);

        TextView banner = (TextView)view.findViewById(R.id.bannner);
        banner.setOnClickListener(linkListener);

        TextView tvBannerTaskText = (TextView) view.findViewById(R.id.task_banner_text);
        Spannable text = new SpannableString(activity.getString(R.string.task_banner_text));
        // Characters 66 to 68 of the banner string get white text on an orange background. The
        // string must be at least 69 characters long or setSpan throws.
        text.setSpan(new ForegroundColorSpan(Color.WHITE),66,69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BackgroundColorSpan(Color.parseColor("#FF9210")),66,69,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBannerTaskText.setText(text);

        LinearLayout appOffersContainer = (LinearLayout) view.findViewById(R.id.app_offers_container);
        LinearLayout videoOffersContainer = (LinearLayout) view.findViewById(R.id.video_offers_container);

        // An existing repository is kept, so a recreated view reuses the same instance.
        if (null == offersRepo) {
            offersRepo = OffersManager.getInstance();
        }

        addOffers(inflater,appOffersContainer,offersRepo.getOffers());
        addOffers(inflater,videoOffersContainer,offersRepo.getVideoOffers());

        Tracker t = ((CApplication) activity.getApplication()).getTracker(
                CApplication.TrackerType.APP_TRACKER);
        t.setScreenName("Offers");
        t.send(new HitBuilders.AppViewBuilder().build());

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        Logger.log(logTag, "onResume");

        Intent intent = new Intent("main_menu_tabs");
        intent.putExtra("tab_name", MainActivity.Tab.OFFERS);
        // Sent on every resume so the host can mark the Offers tab as current.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        // Registered here and removed in onPause, so update_ui broadcasts sent while the fragment
        // is paused are not received.
        LocalBroadcastManager.getInstance(activity).registerReceiver(uiReceiver, new IntentFilter("update_ui"));

    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(uiReceiver);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Rebuilds one container from scratch; clearing first lets OffersUiReceiver call it again
     * without duplicating rows. Each offer adds its row and then a 1dp divider, so three offers
     * give six children and an empty list leaves the container empty.
     */
    final void addOffers(LayoutInflater inflater, LinearLayout offersContainer,List<OffersManager.OfferItem> offers) {
        if (offersContainer.getChildCount() > 0) {
            offersContainer.removeAllViews();
        }


        for (int i = 0,size = offers.size(); i < size; i++) {
            OffersManager.OfferItem item = offers.get(i);
            View offerView = inflater.inflate(R.layout.offers_list_item, null, false);
            ImageView logo = (ImageView) offerView.findViewById(R.id.offer_logo);
            logo.setImageResource(item.iconRes);
            TextView title = (TextView) offerView.findViewById(R.id.offer_title);
            title.setText(item.titleRes);
            TextView descr = (TextView) offerView.findViewById(R.id.offer_desc);
            descr.setText(item.descRes);

            // The tag carries the offer type that OffersClickListener casts back on tap.
            offerView.setTag(item.type);
            offerView.setOnClickListener(clickListener);
            offerView.setBackgroundResource(R.drawable.offer_list_item_selector);

            View divider = new View(activity);
            divider.setBackgroundColor(activity.getResources().getColor(R.color.offer_list_divider));
            // The height is 1dp converted to pixels for the current screen density.
            divider.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  NetworkUtils.dpToPx(activity,1)));

            offersContainer.addView(offerView);
            if (null != divider) {
                offersContainer.addView(divider);
            }
        }
    }


    /**
     * Field initializers run during construction, so both helpers hold this fragment before any
     * lifecycle method is called.
     */
    private View.OnClickListener clickListener = new OffersClickListener(this);
    private BroadcastReceiver uiReceiver = new OffersUiReceiver(this);
}

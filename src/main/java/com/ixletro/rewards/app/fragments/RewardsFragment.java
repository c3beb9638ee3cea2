/*
 * Shows the rewards screen. It inflates a layout with the same colored banner as the offers
 * screen, fills a PayPal list and a gift card list from the shared RewardsManager, and logs a
 * screen view. A session flag shows or hides the gift card section, while both lists are always
 * filled. Every row is tagged with its reward type and handled by one ItemClickListener that holds
 * this fragment.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.MainActivity;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.RewardsManager;
import com.ixletro.rewards.app.utils.NetworkUtils;

import java.util.List;

public class RewardsFragment extends BaseFragment {

    private  final String logTag = "RewardsFragment";


    RewardsManager rewardsRepo;

    Account session;

    public RewardsFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity or the cast throws.
        this.activity = (MainActivity) activity;
        session = Account.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rewards_fragment, container, false);

        LinearLayout paypalRewardsContainer = (LinearLayout) view.findViewById(R.id.paypal_rewards_container);
        LinearLayout giftCardRewardsContainer = (LinearLayout) view.findViewById(R.id.gift_card_rewards_container);

        LinearLayout giftCardRewards = (LinearLayout) view.findViewById(R.id.gift_card_rewards);

        // Only the outer section's visibility changes; the gift card container inside it is still
        // populated either way.
        if (session.isGiftCardsEnabled()) {
            giftCardRewards.setVisibility(View.VISIBLE);
        } else {
            giftCardRewards.setVisibility(View.GONE);
        }

        TextView banner = (TextView)view.findViewById(R.id.bannner);
        banner.setOnClickListener(linkListener);

        TextView tvBannerTaskText = (TextView) view.findViewById(R.id.task_banner_text);
        Spannable text = new SpannableString(activity.getString(R.string.task_banner_text));
        // The same span as the offers banner covers characters 66 to 68, so the string needs at
        // least 69 characters.
        text.setSpan(new ForegroundColorSpan(Color.WHITE),66,69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BackgroundColorSpan(Color.parseColor("#FF9210")),66,69,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBannerTaskText.setText(text);

        // Created once per fragment instance and reused when the view is recreated.
        if(null == rewardsRepo){
            rewardsRepo = RewardsManager.getInstance(activity);
        }

        addRewards(inflater,paypalRewardsContainer,rewardsRepo.getPaypalRewards());
        addRewards(inflater,giftCardRewardsContainer,rewardsRepo.getGiftCardRewards());

        Tracker t = ((CApplication) activity.getApplication()).getTracker(
                CApplication.TrackerType.APP_TRACKER);
        t.setScreenName("Rewards");
        t.send(new HitBuilders.AppViewBuilder().build());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent("main_menu_tabs");
        intent.putExtra("tab_name", MainActivity.Tab.REWARDS);
        // Marks the Rewards tab as current on every resume.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Clears the container so a repeat call does not duplicate rows, then adds a row and a 1dp
     * divider per reward; for example, four rewards give eight children.
     */
    private void addRewards(LayoutInflater inflater, LinearLayout rewardsContainer, List<RewardsManager.RewardItem> rewards) {
        if (rewardsContainer.getChildCount() > 0) {
            rewardsContainer.removeAllViews();
        }

        for (int i = 0,size = rewards.size(); i < size; i++) {
            RewardsManager.RewardItem item = rewards.get(i);
            View offerView = inflater.inflate(R.layout.rewards_list_item, null, false);
            ImageView logo = (ImageView) offerView.findViewById(R.id.reward_logo);
            logo.setImageResource(item.icon);
            TextView title = (TextView) offerView.findViewById(R.id.reward_title);
            title.setText(item.titleRes);
            TextView coinsNum = (TextView) offerView.findViewById(R.id.price_num);
            // The cost is an int, so it is converted to text first; passed directly, setText would
            // read it as a string resource id.
            coinsNum.setText(String.valueOf(item.cost));

            // Tagged with the reward type, the only item data carried on the row for the click
            // handler.
            offerView.setTag(item.type);
            offerView.setOnClickListener(clickListener);
            offerView.setBackgroundResource(R.drawable.offer_list_item_selector);

            View divider = new View(activity);
            divider.setBackgroundColor(activity.getResources().getColor(R.color.offer_list_divider));
            divider.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  NetworkUtils.dpToPx(activity, 1)));

            rewardsContainer.addView(offerView);
            if (null != divider) {
                rewardsContainer.addView(divider);
            }
        }
    }


    /**
     * Built during construction with this fragment, before any lifecycle method is called.
     */
    private View.OnClickListener clickListener = new ItemClickListener(this);
}

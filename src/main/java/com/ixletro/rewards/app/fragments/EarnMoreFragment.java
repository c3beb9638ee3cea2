/*
 * Builds the earn-more screen from three sources: reward rows from RewardsManager, the account's
 * own invitation code, and an invite entry whose submit tap goes to InviteCodeClickListener. Each
 * reward row carries its RewardType as a view tag and shares one ShareItemClickListener, which
 * reads the tag to pick what to share. A successful code submission runs through
 * SubmitInviteCodeTask, which calls hideEnterInvite. The package-private fields are the ones those
 * listeners read, and onResume clears the typed code each time the screen returns.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.CApplication.TrackerType;
import com.ixletro.rewards.app.MainActivity;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.RewardsManager;
import com.ixletro.rewards.app.dialogs.RewardsManager.RewardItem;
import com.ixletro.rewards.app.utils.NetworkUtils;

import java.util.List;

/**
 * Earn-more screen. Shows sharing reward rows, the account's code and an invite code entry that is
 * hidden for accounts that have used an invitation code.
 */
public class EarnMoreFragment extends BaseFragment {
    private final String logTag = "EarnMoreFragment";
    Account appSession;
    private TextView myCode;
    EditText inviteCodeInput;
    private LinearLayout enterInvLayout;
    /**
     * Fetched from RewardsManager on the first view creation and kept for later ones;
     * ShareItemClickListener calls share on it.
     */
    RewardsManager sharingRewards;

    private View.OnClickListener itemClickListener;

    public EarnMoreFragment() {
        // One listener instance serves every reward row; rows are told apart by their tag, not by
        // separate listeners.
        this.itemClickListener = new ShareItemClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.appSession = Account.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.earn_more_fragment, container, false);
        this.enterInvLayout = (LinearLayout) rootView.findViewById(R.id.enter_inv_layout);
        this.inviteCodeInput = (EditText) rootView.findViewById(R.id.edit_inv_code);
        this.leftLayout = (RelativeLayout) rootView.findViewById(R.id.fb_like_text);
        this.leftLayout.setOnClickListener(facebookListener);
        this.rightLayout = (RelativeLayout) rootView.findViewById(R.id.twitter_like_text);
        this.rightLayout.setOnClickListener(twitterListener);
        this.myCode = (TextView) rootView.findViewById(R.id.my_code);
        this.myCode.setText(this.appSession.getInvitationCode());
        LinearLayout earnLayout = (LinearLayout) rootView.findViewById(R.id.sharing_rewards_container);
        if (sharingRewards == null) {
            sharingRewards = RewardsManager.getInstance(activity);
        }
        // Rebuilds the reward rows on every view creation from the current list of sharing
        // rewards.
        addSharingRewards(inflater, earnLayout, sharingRewards.getSharingRewards());
        // Accounts that have used an invitation code never see the invite entry. The submit click
        // listener is attached only otherwise.
        if (this.appSession.hasUsedInvitationCode()) {
            hideEnterInvite();
        } else {
            ((TextView) rootView.findViewById(R.id.input_inv_code)).setOnClickListener(new InviteCodeClickListener(this));
        }
        // Highlight fixed character ranges of the "how it works" texts
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        // A separate instance is needed because setting the same span object twice on one
        // Spannable moves it instead of adding a second one.
        StyleSpan whiteStyle = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan redForegroundSpan = new ForegroundColorSpan(Color.parseColor("#D31E44"));
        ForegroundColorSpan whiteForegroundSpan = new ForegroundColorSpan(Color.WHITE);
        BackgroundColorSpan orangeBackgroundSpan = new BackgroundColorSpan(Color.parseColor("#FF9210"));
        TextView howWorks1 = (TextView) rootView.findViewById(R.id.how_works_1);
        // The cast only succeeds when the TextView keeps its text as a Spannable.
        Spannable w1 = (Spannable) howWorks1.getText();
        // The end index is exclusive, so 0 to 5 covers the first five characters. A range past the
        // text length makes setSpan throw.
        w1.setSpan(redForegroundSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w1.setSpan(boldStyle, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView howWorks2 = (TextView) rootView.findViewById(R.id.how_works_2);
        Spannable w2 = (Spannable) howWorks2.getText();
        // 13 to 21 covers eight characters in red bold; 54 to 57 covers three characters drawn as
        // white bold on an orange background. These indices count characters in the string
        // resource, so changing its wording means recounting them.
        w2.setSpan(redForegroundSpan, 13, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w2.setSpan(boldStyle, 13, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w2.setSpan(whiteForegroundSpan, 54, 57, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w2.setSpan(whiteStyle, 54, 57, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w2.setSpan(orangeBackgroundSpan, 54, 57, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView howWorks3 = (TextView) rootView.findViewById(R.id.how_works_3);
        Spannable w3 = (Spannable) howWorks3.getText();
        // Same pattern: 5 to 12 covers seven characters in red bold, and 62 to 65 covers three
        // characters of white bold on orange. The color spans are reused across w1, w2 and w3,
        // which works because each is a different Spannable.
        w3.setSpan(redForegroundSpan, 5, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w3.setSpan(boldStyle, 5, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w3.setSpan(whiteForegroundSpan, 62, 65, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w3.setSpan(orangeBackgroundSpan, 62, 65, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        w3.setSpan(whiteStyle, 62, 65, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Records an "EarnMore" screen view each time the view is built.
        Tracker tracker = ((CApplication) this.activity.getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("EarnMore");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends tab_name EARN_MORE on the "main_menu_tabs" local broadcast on every resume.
        Intent tabsSwitchIntent = new Intent("main_menu_tabs");
        tabsSwitchIntent.putExtra("tab_name", MainActivity.Tab.EARN_MORE);
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(tabsSwitchIntent);
        // Clears the invite field whenever the screen resumes, so a code typed before leaving the
        // screen is gone on return.
        this.inviteCodeInput.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Replaces the container's children with one row per reward, each followed by a 1dp divider,
     * including after the last row. For example, three rewards produce six children: row, divider,
     * row, divider, row, divider.
     */
    private void addSharingRewards(LayoutInflater inflater, LinearLayout container, List<RewardItem> items) {
        // Clearing first keeps a repeated call from appending a second copy of the rows.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        int total = items.size();
        int i = 0;
        while (i < total) {
            View itemView;
            View separatorView;
            RewardItem item = items.get(i);
            itemView = inflater.inflate(R.layout.sharing_rewards_list_item, null, false);
            ((ImageView) itemView.findViewById(R.id.reward_logo)).setImageResource(item.icon);
            ((TextView) itemView.findViewById(R.id.reward_title)).setText(item.titleRes);
            ((TextView) itemView.findViewById(R.id.price_num)).setText(String.valueOf(item.cost));
            ((TextView) itemView.findViewById(R.id.reward_desc)).setText(item.descriptionRes);
            // The RewardType tag is what ShareItemClickListener reads to decide what to share.
            itemView.setTag(item.type);
            itemView.setOnClickListener(itemClickListener);
            itemView.setBackgroundResource(R.drawable.offer_list_item_selector);
            separatorView = new View(activity);
            separatorView.setBackgroundColor(activity.getResources().getColor(R.color.offer_list_divider));
            // The height is 1dp converted to pixels.
            separatorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, NetworkUtils.dpToPx(activity, 1)));
            container.addView(itemView);
            if (separatorView != null) {
                container.addView(separatorView);
            }
            i++;
        }
    }

    /**
     * GONE also removes the invite entry's space from the layout. Called from onCreateView for
     * accounts that used a code and from SubmitInviteCodeTask after a successful submission.
     */
    final void hideEnterInvite() {
        this.enterInvLayout.setVisibility(View.GONE);
    }
}

/*
 * Shows one reward's detail card, with an account field and a redeem button. Everything it
 * displays comes from the arguments Bundle read in onCreate, so it must be created with arguments;
 * missing int keys read as 0 and a missing type reads as null. onAttach supplies the activity and
 * session before onCreateView runs. RewardLoginListener and RewardFocusListener read accountInput,
 * rewardType, cost, hintRes, activity and session directly. isValidEmail is the check applied to
 * PayPal account entries.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.MainActivity;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.RewardsManager;

import java.util.regex.Pattern;

public class RewardGettingFragment extends Fragment {

    private final String logTag = "RewardGettingFragment";
    private Button loginButton;
    /**
     * Package-private so the focus and click listeners can read it and change its hint.
     */
    EditText accountInput;

    private RewardsManager rewardsRepo;

    /**
     * The name of a RewardsManager.RewardType; it is compared with name() values to pick per-type
     * sizing and validation.
     */
    String rewardType;

    /**
     * The credits the reward needs; RewardLoginListener refuses to redeem when this exceeds the
     * session's count.
     */
    int cost;
    private int disclaimerRes;

    private int termsRes;
    private int descriptionRes;
    /**
     * 0 means no hint was passed.
     */
    int hintRes;
    private int priceRes;
    private int titleSecondRes;
    private int titleRes;
    private int iconRes;
    private boolean showAttention;
    private int accountTypeRes;

    Activity activity;
    Account session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null here; each getInt returns 0 for a missing key.
        iconRes = getArguments().getInt("icon");
        titleRes = getArguments().getInt("title");
        titleSecondRes = getArguments().getInt("title_second");
        hintRes = getArguments().getInt("hint");
        priceRes = getArguments().getInt("price");
        descriptionRes = getArguments().getInt("description");
        termsRes = getArguments().getInt("terms");
        disclaimerRes = getArguments().getInt("disclaimer");
        cost = getArguments().getInt("cost");
        accountTypeRes = getArguments().getInt("account_type");
        rewardType = getArguments().getString("type");
        showAttention = getArguments().getBoolean("show_attention");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        session = Account.getInstance(activity);
        // The cast requires the host to be a FragmentActivity.
        rewardsRepo = RewardsManager.getInstance((FragmentActivity) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_getting_fragment, null);

        this.accountInput = (EditText) view.findViewById(R.id.reward_enter_account);
        // Guarded because setHint with resource id 0 cannot be resolved.
        if(hintRes != 0)
            accountInput.setHint(hintRes);
        accountInput.setOnFocusChangeListener(new RewardFocusListener(this));
        loginButton = (Button) view.findViewById(R.id.reward_login);
        loginButton.setOnClickListener(new RewardLoginListener(this));

        // Without a type, only the input and button are set up and the card keeps the layout's own
        // texts.
        if(rewardType != null){

            TextView titleTv = (TextView) view.findViewById(R.id.reward_card_title);
            TextView titleSecondTv = (TextView) view.findViewById(R.id.reward_card_title_second);
            titleTv.setText(titleRes);
            titleSecondTv.setText(titleSecondRes);

            TextView priceTv = (TextView) view.findViewById(R.id.reward_card_price);
            priceTv.setText(priceRes);
            // These two reward types get a 20 sp price text, sp being setTextSize's default unit.
            if(rewardType.equals(RewardsManager.RewardType.MONTH_XBOX_LIVE.name()) ||
                    rewardType.equals(RewardsManager.RewardType.PS_MEMBERSHIP.name())){
                priceTv.setTextSize(20);
            }
            TextView accountTypeTv = (TextView) view.findViewById(R.id.reward_account_title);
            accountTypeTv.setText(accountTypeRes);
            if(rewardType.equals(RewardsManager.RewardType.MONTH_XBOX_LIVE.name())){
                accountTypeTv.setTextSize(18);
            }
            TextView tvDesc = (TextView) view.findViewById(R.id.reward_desc_text);
            tvDesc.setText(activity.getString(descriptionRes));


            TextView tvTermsTitle = (TextView) view.findViewById(R.id.terms_title);
            TextView tvTermsDesc = (TextView) view.findViewById(R.id.terms_desc);
            TextView tvDisclaimerTitle = (TextView) view.findViewById(R.id.desclaimer_title);
            TextView tvDisclaimerDesc = (TextView) view.findViewById(R.id.desclaimer_desc);

            LinearLayout llNoticeLayout = (LinearLayout) view.findViewById(R.id.notice_layout);
            TextView tvNoticeDesc = (TextView) view.findViewById(R.id.notice_desc);

            // Attention mode hides the terms and disclaimer blocks and shows a fixed PayPal notice
            // instead. Otherwise the notice block is hidden and the two texts come from the
            // arguments.
            if (showAttention) {
                tvTermsTitle.setVisibility(View.GONE);
                tvTermsDesc.setVisibility(View.GONE);
                tvDisclaimerTitle.setVisibility(View.GONE);
                tvDisclaimerDesc.setVisibility(View.GONE);

                tvNoticeDesc.setText(R.string.reward_redeem_attention_paypal);
            } else {
                llNoticeLayout.setVisibility(View.GONE);

                tvTermsDesc.setText(termsRes);
                tvDisclaimerDesc.setText(disclaimerRes);
            }
        }

        Tracker t = ((CApplication) activity.getApplication()).getTracker(
                CApplication.TrackerType.APP_TRACKER);
        // When no type was passed, the screen name becomes Rewards-null.
        t.setScreenName("Rewards-"+rewardType);
        t.send(new HitBuilders.AppViewBuilder().build());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host the Rewards tab is current, as RewardsFragment also does.
        Intent intent = new Intent("main_menu_tabs");
        intent.putExtra("tab_name", MainActivity.Tab.REWARDS);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }




    public final boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && !target.toString().startsWith(".") && !target.toString().endsWith(".")
                && !target.toString().contains("..") && !target.toString().contains(".@") && emailPattern.matcher(target).matches();
    }

    /**
     * Accepts a local part of allowed characters in dot-separated runs, then @. After the @ comes
     * either two or more dot-separated host labels that start and end with a letter or digit, or a
     * bracketed address of four dot-separated groups of up to three digits.
     */
    public final Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9!#$%&\\'*+\\\\/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&\\'*+\\\\/=?^_`{|}~-]+)*@(?:(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?|(?:\\[(?:[0-9]{1,3}\\.){3}[0-9]{1,3}\\]))$");
    public final Pattern ipEmailPattern = Pattern.compile("^[a-zA-Z0-9!#$%&\\'*+\\\\/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&\\'*+\\\\/=?^_`{|}~-]+)*@\\[(?:[0-9.]{6,16}\\])?$");
}

/*
 * Singleton that starts, resumes, pauses and releases several ad and offerwall SDKs for the
 * current activity, and turns a chosen OfferType into the matching SDK call or screen. initOffers
 * must run first: it stores the activity and Account, restores the Vungle cooldown time, and sets
 * the trialPay and supersonic objects that later methods use. resumeOffers and pauseOffers follow
 * the host's lifecycle, while runOffer and getOffers act on the last activity stored. The two list
 * methods build the menu from the static enable flags, and the rate-us dialog is built here.
 */
package com.ixletro.rewards.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jirbo.adcolony.ac;
import com.jirbo.adcolony.af;
import com.jirbo.adcolony.ag;
import com.jirbo.adcolony.j;
import com.jirbo.adcolony.n;
import com.jirbo.adcolony.p;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.OwnOffersActivity;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;
import com.woobi.Woobi;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements af and p; the three callback overrides below only write debug logs and change no
 * state.
 */
public class OffersManager implements af, p {

    private static OffersManager instance;

    /**
     * These public switches are read only by getOffers and getVideoOffers; runOffer does not
     * consult them, so a disabled type can still be run if passed in.
     */
    public static boolean fyberEnabled = true;
    public static boolean trialPayEnabled = true;
    public static boolean aarkiEnabled = true;
    public static boolean supersonicEnabled = true;
    public static boolean personaEnabled = true;
    public static boolean tokenAdsEnabled = true;
    public static boolean adColonyEnabled = true;
    public static boolean vungleEnabled = true;
    public static boolean ourSponsorEnabled = true;

    /**
     * Replaced by initOffers and resumeOffers; pauseOffers, releaseOffers, runOffer and getOffers
     * all act on the last one stored.
     */
    private Activity activity;
    private final String tag = "OffersManager";

    final VunglePub vungle = VunglePub.getInstance();
    private com.trialpay.android.a.a_2 trialPay;
    private Supersonic supersonic;
    private AdConfig vungleAdConfig = new AdConfig();
    /**
     * Wall-clock millis of the last Vungle play, loaded from and saved to the "offers" preferences
     * under "vungle_time"; it is 0 when nothing was saved.
     */
    private long lastVungleTime;
    String supersonicAppKey = "YOUR_SUPERSONIC_APP_KEY";

    /**
     * Set only in initOffers; resumeOffers and the TOKEN_ADS branch read its account ID, so they
     * need initOffers to have run.
     */
    Account session;

    private OffersManager() {
    }

    public static OffersManager getInstance() {
        if (instance == null)
            instance = new OffersManager();
        return instance;
    }

    @Override
    public void a(ag tpv4VCAd) {
        Logger.debug(tag, "onAdColonyV4VCReward");
        // Logs the count from tpv4VCAd.b() only when tpv4VCAd.a() returns true; no credits are
        // granted here.
        if (tpv4VCAd.a()) {
            Logger.debug(tag, "onAdColonyV4VCReward count: " + tpv4VCAd.b());
        }
    }

    @Override
    public void a(n ad) {
        Logger.debug(tag, "onAdColonyAdAttemptFinished");
    }

    @Override
    public void b(n ad) {
        Logger.debug(tag, "onAdColonyAdStarted");
    }

    public void initOffers(Activity activity) {
        // The activity is stored before loadVungleTime because that method reads preferences
        // through it.
        this.activity = activity;
        session = Account.getInstance(activity);
        loadVungleTime();
        //vungle
        vungle.init(activity, "YOUR_VUNGLE_APP_ID");
        vungleAdConfig.setIncentivizedUserId(session.getAccountId());
        vungleAdConfig.setIncentivized(true);
        //trial pay
        trialPay = com.trialpay.android.a.a_2.a(activity);
        trialPay.a(session.getAccountId());
        trialPay.a("1", "YOUR_TRIALPAY_KEY");
        //ad colony
        j.a(session.getAccountId());
        j.b(session.getAccountId());
        String ads = "YOUR_ADCOLONY_ZONE_ID";
        j.a(activity, "version:1.0,store:google", "YOUR_ADCOLONY_APP_ID", ads);
        j.a(new AdAvailabilityListener(this));
        //supersonic
        supersonic = SupersonicFactory.getInstance();
        supersonic.initOfferwall(activity, supersonicAppKey, session.getAccountId());
        //persona
        ly.persona.sdk.c_2.a(activity.getApplicationContext(), "YOUR_PERSONA_API_KEY", session.getAccountId());
    }

    public void resumeOffers(Activity activity) {
        this.activity = activity;
        // The sponsorpay calls are wrapped so a RuntimeException from them is logged and the rest
        // of the resume still runs.
        try {
            com.sponsorpay.a_2.a("YOUR_FYBER_APP_ID", session.getAccountId(), "YOUR_FYBER_SECURITY_TOKEN", activity);
            com.sponsorpay.publisher.a_2.a(activity, new SponsorPayListener(this));
        } catch (RuntimeException e) {
            Logger.error(tag, e.getLocalizedMessage());
        }
        j.a(activity);
        vungle.onResume();
        com.aarki.a_2.a(activity, "YOUR_AARKI_CLIENT_KEY", session.getAccountId(), new AarkiRegistrationListener(this));
        if (supersonic != null)
            supersonic.onResume(activity);
    }

    public void pauseOffers() {
        j.c();
        vungle.onPause();
        if (supersonic != null)
            supersonic.onPause(activity);
    }

    /**
     * Only Supersonic is released here; the other SDKs get no release call.
     */
    public void releaseOffers() {
        if (supersonic != null)
            supersonic.release(activity);
    }

    public void runOffer(OfferType offerType) {
        Logger.debug(tag, "runOffer " + offerType.name());
        if (NetworkUtils.isConnected(activity)) {
            if (offerType.equals(OfferType.OUR_SPONSOR)) {
                Intent intent = new Intent(activity, OwnOffersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            } else if (offerType.equals(OfferType.FYBER)) {
                Intent offerWallIntent = com.sponsorpay.publisher.a_2.a(activity, true);
                offerWallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 901 lets the host activity's onActivityResult recognise the result
                // of this offerwall.
                activity.startActivityForResult(offerWallIntent, 901);
            } else if (offerType.equals(OfferType.TRIAL_PAY)) {
                // trialPay is set only in initOffers, so this branch needs that call to have run
                // first.
                trialPay.e("1");
            } else if (offerType.equals(OfferType.AARKI)) {
                com.aarki.a_2.a(activity, "YOUR_AARKI_PLACEMENT_ID", new AarkiAdStatusListener(this));
            } else if (offerType.equals(OfferType.SUPERSONIC)) {
                supersonic.showOfferwall();
            } else if (offerType.equals(OfferType.PERSONA)) {
                ly.persona.sdk.c_2.h();
            } else if (offerType.equals(OfferType.TOKEN_ADS)) {
                Woobi.showOffers(activity, "YOUR_WOOBI_APP_ID", session.getAccountId());
            } else if (offerType.equals(OfferType.AD_COLONY)) {
                String zone = "YOUR_ADCOLONY_ZONE_ID";
                // A fresh object is built for the zone on each run; ad.k() is called only when
                // ad.b() is true, otherwise the no_video_offers toast appears.
                ac ad = new ac(zone);
                if (ad.b()) {
                    Logger.debug(tag, "runOffer AD_COLONY Ready");
                    ad.k();
                } else {
                    Logger.debug(tag, "runOffer AD_COLONY not Ready");
                    Toast.makeText(activity, R.string.no_video_offers, Toast.LENGTH_SHORT).show();
                }
            } else if (offerType.equals(OfferType.VUNGLE)) {
                // The cooldown is 15 * 60000 = 900000 ms: after a play stored at time T, a tap at
                // T + 600000 only shows the toast, while one after T + 900000 may play. With no
                // saved time, lastVungleTime is 0 and the first check passes.
                if (System.currentTimeMillis() - lastVungleTime > 15 * 60000) {
                    if (vungle.isAdPlayable()) {
                        vungle.playAd(vungleAdConfig);
                        // The time is recorded only after playAd is called, so an unplayable ad
                        // does not start the cooldown; saving it lets initOffers restore it after
                        // a restart.
                        lastVungleTime = System.currentTimeMillis();
                        saveVungleTime();
                    } else {
                        Toast.makeText(activity, R.string.no_video_offers, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.no_video_offers, Toast.LENGTH_SHORT).show();
                }
            } else if (offerType.equals(OfferType.VIROOL)) {

            } else if (offerType.equals(OfferType.RATE_US)) {
                // The rate-us dialog is built and shown directly, not through DialogFactory, and
                // is not added to DialogFactory.dialogs.
                showRateUsDialog(activity);
            }
        } else {
            // When offline, no SDK is touched: DialogFactory creates a NO_INTERNET_CLOSE credits
            // dialog with amount 0, and it is shown here.
            Dialog dialog = DialogFactory.showCreditsDialog(activity, DialogFactory.DialogType.NO_INTERNET_CLOSE, 0, null);
            dialog.show();
        }
    }

    /**
     * Insertion order is display order; RATE_US is listed only while rated is false.
     */
    public List<OfferItem> getOffers() {
        // With every flag off and the app already rated, the list is empty; each call builds a new
        // list.
        List<OfferItem> offers = new ArrayList<OfferItem>();
        if (ourSponsorEnabled)
            offers.add(new OfferItem(OfferType.OUR_SPONSOR, R.drawable.ic_sponsors_apps, R.string.offer_our_title, R.string.offer_our_desc));
        if (fyberEnabled)
            offers.add(new OfferItem(OfferType.FYBER, R.drawable.ic_sponsors_apps, R.string.offer_fyber_title, R.string.offer_fyber_desc));
        if (supersonicEnabled)
            offers.add(new OfferItem(OfferType.SUPERSONIC, R.drawable.ic_sponsors_apps, R.string.offer_supersonic_title, R.string.offer_supersonic_desc));
        if (trialPayEnabled)
            offers.add(new OfferItem(OfferType.TRIAL_PAY, R.drawable.ic_sponsors_apps, R.string.offer_trial_pay_title, R.string.offer_trial_pay_desc));
        if (personaEnabled)
            offers.add(new OfferItem(OfferType.PERSONA, R.drawable.ic_sponsors_apps, R.string.offer_persona_title, R.string.offer_nativex_desc));
        if (aarkiEnabled)
            offers.add(new OfferItem(OfferType.AARKI, R.drawable.ic_sponsors_apps, R.string.offer_aarki_title, R.string.offer_aarki_desc));
        if (tokenAdsEnabled)
            offers.add(new OfferItem(OfferType.TOKEN_ADS, R.drawable.ic_sponsors_apps, R.string.offer_token_ads_title, R.string.offer_token_ads_desc));
        // Reads the rated flag through the stored activity, which initOffers or resumeOffers sets.
        if (!Account.getInstance(activity).rated)
            offers.add(new OfferItem(OfferType.RATE_US, R.drawable.ic_sponsors_apps, R.string.rate_us_title, R.string.rate_us_desc));
        return offers;
    }

    public List<OfferItem> getVideoOffers() {
        // Video offers come from this separate list, VUNGLE before AD_COLONY, so neither appears
        // in getOffers.
        List<OfferItem> offers = new ArrayList<OfferItem>();
        if (vungleEnabled)
            offers.add(new OfferItem(OfferType.VUNGLE, R.drawable.ic_sponsors_video, R.string.offer_vungle_title, R.string.offer_vungle_desc));
        if (adColonyEnabled)
            offers.add(new OfferItem(OfferType.AD_COLONY, R.drawable.ic_sponsors_video, R.string.offer_ad_colony_title, R.string.offer_ad_colony_desc));
        return offers;
    }

    private void loadVungleTime() {
        SharedPreferences sp = activity.getSharedPreferences("offers", Context.MODE_PRIVATE);
        // A missing key yields 0, which makes the first Vungle cooldown check pass.
        lastVungleTime = sp.getLong("vungle_time", 0);
    }

    private void saveVungleTime() {
        SharedPreferences sharedPref = activity.getSharedPreferences("offers", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("vungle_time", lastVungleTime);
        editor.apply();
    }

    public enum OfferType {
        FYBER, TRIAL_PAY, AARKI, SUPERSONIC, PERSONA, TOKEN_ADS, AD_COLONY, VUNGLE, VIROOL, OUR_SPONSOR, RATE_US
    }

    /**
     * A non-static inner class, so every item keeps a reference to its OffersManager; it carries
     * only the type and three resource IDs for display.
     */
    public class OfferItem {
        public final OfferType type;
        public final int iconRes;
        public final int titleRes;
        public final int descRes;

        public OfferItem(OfferType type, int iconRes, int titleRes, int descRes) {
            this.type = type;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.descRes = descRes;
        }
    }

    /**
     * Reuses the alert_own_offers layout, replacing its texts and logo with rate-us content; the
     * OK button gets a RateAppClickListener holding this manager, the activity and the dialog.
     */
    private void showRateUsDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.alert_own_offers, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        Button okButton = (Button) dialogView.findViewById(R.id.notice_button_ok);
        okButton.setOnClickListener(new RateAppClickListener(this, activity, dialog));
        ImageView appLogo = (ImageView) dialogView.findViewById(R.id.app_logo);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView tvDesc = (TextView) dialogView.findViewById(R.id.desc);
        okButton.setText(R.string.rate_now);
        tvTitle.setText(R.string.rate_us_title);
        tvDesc.setText(R.string.rate_us_text);
        appLogo.setImageResource(R.drawable.ic_launcher);
        // Width is set to MATCH_PARENT after setContentView so the dialog spans the screen width.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

}

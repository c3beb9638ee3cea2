/*
 * Builds the share and redeem flows of a rewards screen from one shared singleton. Callers first
 * get the instance through getInstance, which stores the given activity in a static field; share,
 * openRedeem and every intent launch then use whichever activity was passed last. share turns a
 * RewardType into a platform intent carrying the account's invitation code, trying a dedicated app
 * before a web or chooser fallback. openRedeem packs fixed per-type display resources and a cost
 * into a Bundle and pushes a RewardGettingFragment onto the back stack, while the three list
 * getters build the RewardItem rows for each group of types.
 */
package com.ixletro.rewards.app.dialogs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;

import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.fragments.RewardGettingFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RewardsManager {
    /**
     * Log tag passed to Logger when URL encoding fails.
     */
    private final String tag = "RewardsManager";
    /**
     * Shared by every caller. Each getInstance call overwrites it, and share and openRedeem
     * dereference it, so calling them before any getInstance call throws NullPointerException.
     */
    private static FragmentActivity activity;

    /**
     * Holder idiom: the JVM creates INSTANCE only when this class is first touched, which is the
     * first getInstance call, and class initialization makes that creation happen once even under
     * concurrent calls.
     */
    private static class InstanceHolder {

        private static RewardsManager INSTANCE = new RewardsManager();
    }

    /**
     * Private so that InstanceHolder.INSTANCE stays the only instance.
     */
    private RewardsManager() {
    }

    /**
     * Always returns the same object. The argument replaces the activity used by all later calls,
     * including calls made through references obtained earlier.
     */
    public static RewardsManager getInstance(final FragmentActivity activity) {
        RewardsManager.activity = activity;
        return InstanceHolder.INSTANCE;
    }

    /**
     * Form-encodes the text for use as a query parameter value: spaces become '+', and characters
     * such as '#', '&' and ':' become percent escapes, e.g. "a #b" becomes "a+%23b".
     */
    public String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this branch is not expected to run; it is
            // rethrown unchecked so callers need no catch.
            Logger.e(tag, "UTF-8 should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + url);
        }
    }

    /**
     * Starts an activity for the chosen sharing channel; types without a branch, such as the
     * payout types, do nothing. A null type throws NullPointerException from equals, and every
     * branch except the Facebook one calls account.getInvitationCode(), so account must be
     * non-null there.
     */
    public void share(final RewardType type, final Account account) {
        if (type.equals(RewardType.SHARING_TW)) {
            // The %s receives the invitation code. This text goes as-is to the matched app and is
            // encoded by encodeUrl only for the web fallback.
            final String tweetUrl = String.format("Download #PrizePocket ! Earn Money & Gift Cards for trying Android Apps. Get 200 Extra Coins by promo code %s - http://prizepocket.example", account.getInvitationCode());

            // This ACTION_SEND of text/plain is both the query used to find a matching app and,
            // once given an explicit component, the intent that is launched.
            final Intent tryToSendIntent = new Intent(Intent.ACTION_SEND);
            tryToSendIntent.putExtra(Intent.EXTRA_TEXT, tweetUrl);
            tryToSendIntent.setType("text/plain");

            // Stays false when no resolved activity's package starts with the prefix, including
            // when the query returns an empty list.
            boolean twitterInstalled = false;
            final PackageManager manager = activity.getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
            // startActivity needs for an implicit intent, so a match found here can be launched.
            final List<ResolveInfo> matches = manager.queryIntentActivities(tryToSendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo info : matches) {
                // Prefix match, so any package beginning with this name counts; the first such
                // match in the query order wins.
                if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                    // Setting the explicit component sends the intent straight to that activity
                    // without a chooser.
                    tryToSendIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    twitterInstalled = true;
                    break;
                }
            }

            if (!twitterInstalled) {
                // Fallback when no matching app is found: the encoded text becomes the text
                // parameter of a web URL opened by whatever handles ACTION_VIEW for it, usually a
                // browser.
                final Uri tweetUri = Uri.parse(String.format("https://twitter.com/intent/tweet?text=%s", encodeUrl(tweetUrl)));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, tweetUri));
            } else {
                // Launches the matched activity directly, with the unencoded text as EXTRA_TEXT.
                activity.startActivity(tryToSendIntent);
            }
        } else if (type.equals(RewardType.SHARING_FB)) {
            // The query below looks for ACTION_VIEW handlers of text/plain, and this intent is
            // only kept if one of them belongs to the matched package.
            final Intent tryToSendIntent = new Intent(Intent.ACTION_VIEW);
            tryToSendIntent.setType("text/plain");
            tryToSendIntent.putExtra(Intent.EXTRA_TEXT, "http://prizepocket.example");
            boolean facebookInstalled = false;
            final PackageManager manager = activity.getPackageManager();
            // Flags 0 puts no category filter on the query, unlike the MATCH_DEFAULT_ONLY query in
            // the branch above.
            final List<ResolveInfo> matches = manager.queryIntentActivities(tryToSendIntent, 0);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    // setPackage limits resolution to that package but leaves the choice of
                    // activity inside it to the system.
                    tryToSendIntent.setPackage(info.activityInfo.packageName);
                    facebookInstalled = true;
                    break;
                }
            }

            // Defaults to the package-bound intent and is replaced by a web share URL when no
            // matching package was found.
            Intent intentToRun = tryToSendIntent;
            if (!facebookInstalled) {
                final Uri facebookUri = Uri.parse("https://www.facebook.com/sharer/sharer.php?u=http://prizepocket.example");
                intentToRun = new Intent(Intent.ACTION_VIEW, facebookUri);
            }

            // startActivity throws ActivityNotFoundException if no activity resolves the chosen
            // intent; nothing in this branch catches it.
            activity.startActivity(intentToRun);
        } else if (type.equals(RewardType.SHARING_EMAIL)) {
            // A mailto URI with an empty recipient lets ACTION_SENDTO resolve only to mail
            // handlers, and leaves the address for the user to fill in.
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Real Money & Free Gift Cards! Prize Pocket");
            // Concatenation inserts the code verbatim; a null code would appear as the text
            // "null".
            final String emailText = "Download Prize Pocket from Google Play – earn Cash & Awesome Rewards for installing recommended free Android apps. Use promo code " + account.getInvitationCode() + " for 200 Extra Coins! http://prizepocket.example";
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
            // createChooser makes the user pick a mail app each time instead of going to a saved
            // default.
            activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } else if (type.equals(RewardType.SHARING_SMS)) {
            final String smsText = "Real Money & Free Gift Cards! Download Prize Pocket from Google Play & Use promo code " + account.getInvitationCode() + " for 200 Extra Coins! http://prizepocket.example";

            // Records whether any launch attempt returned normally; each later attempt runs only
            // while it is still false.
            boolean sent = false;
            // Try the "smsto:" intent first
            final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            // smsto: with no number opens a compose screen with no recipient, and sms_body is the
            // extra that carries the prefilled text.
            sendIntent.setData(Uri.parse("smsto:"));
            sendIntent.putExtra("sms_body", smsText);
            try {
                // Throws, typically ActivityNotFoundException, when nothing handles the intent;
                // the catch logs it so the next attempt can run.
                activity.startActivity(sendIntent);
                sent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fall back to the "sms:" intent
            if (!sent) {
                final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // Second attempt uses a different action and scheme pair, giving handlers
                // registered only for ACTION_VIEW on sms: a chance.
                smsIntent.setData(Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", smsText);
                try {
                    activity.startActivity(smsIntent);
                    sent = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Last resort: plain text share, aimed at the default SMS app where available
            if (!sent) {
                // Final attempt: a plain ACTION_SEND of the text. Its outcome is not tracked,
                // since nothing follows it.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, smsText);

                // Telephony.Sms.getDefaultSmsPackage exists only from API 19, so the default-app
                // lookup is guarded by the SDK check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // For new Android KitKat
                    final String smsAppPackage = Telephony.Sms.getDefaultSmsPackage(activity);
                    // Null when no default SMS app is set; the intent then stays unrestricted and
                    // any text/plain receiver can take it.
                    if (smsAppPackage != null) {
                        shareIntent.setPackage(smsAppPackage);
                    }
                    try {
                        // Launch failures are logged and dropped here, since no further fallback
                        // exists.
                        activity.startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else { // For old Android
                    // Older devices send the unrestricted share intent, since no default-app
                    // lookup is available.
                    try {
                        activity.startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (type.equals(RewardType.SHARING_OTHERS)) {
            // Generic share through a chooser, so the user picks any app that accepts text/plain.
            final Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Get Prize Pocket App on your Mobile Device - http://prizepocket.example/ - and Earn Up to $100 Daily with your Smartphone! Use code " + account.getInvitationCode() + " for 200 Bonus Coins!");
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, "Send to:"));
        }
    }

    /**
     * Opens the redeem screen for a payout type by storing its display resources and cost in the
     * fragment's arguments. Any reader of these arguments must use the same string keys. Types
     * without a branch, such as the sharing types, still open the fragment, but with an empty
     * Bundle.
     */
    public void openRedeem(final RewardType type) {
        final RewardGettingFragment fragment = new RewardGettingFragment();
        final Bundle bundle = new Bundle();
        // PayPal branches share every value except type, price and cost, set show_attention to
        // true, and put no terms or disclaimer keys.
        if (type.equals(RewardType.PAYPAL_2)) {
            // name() stores the constant's name, e.g. "PAYPAL_2", so renaming an enum constant
            // changes this stored string.
            bundle.putString("type", RewardType.PAYPAL_2.name());
            bundle.putInt("account_type", R.string.reward_redeem_paypal_account);
            bundle.putInt("icon", R.drawable.ic_rewards_pp);
            bundle.putInt("title", R.string.reward_redeem_paypal);
            bundle.putInt("title_second", R.string.reward_redeem_cash_card);
            bundle.putInt("hint", R.string.reward_redeem_paypal_hint);
            bundle.putInt("price", R.string.reward_redeem_1);
            bundle.putInt("cost", 2000);
            bundle.putInt("description", R.string.reward_redeem_paypal_desc);
            bundle.putBoolean("show_attention", true);
        } else if (type.equals(RewardType.PAYPAL_5)) {
            bundle.putString("type", RewardType.PAYPAL_5.name());
            bundle.putInt("account_type", R.string.reward_redeem_paypal_account);
            bundle.putInt("icon", R.drawable.ic_rewards_pp);
            bundle.putInt("title", R.string.reward_redeem_paypal);
            bundle.putInt("title_second", R.string.reward_redeem_cash_card);
            bundle.putInt("hint", R.string.reward_redeem_paypal_hint);
            bundle.putInt("price", R.string.reward_redeem_5);
            // Costs here repeat the ones the list getters give the same types, e.g. 5000 for
            // PAYPAL_5 in getPaypalRewards, so a change here needs the matching change there.
            bundle.putInt("cost", 5000);
            bundle.putInt("description", R.string.reward_redeem_paypal_desc);
            bundle.putBoolean("show_attention", true);
        } else if (type.equals(RewardType.PAYPAL_10)) {
            bundle.putString("type", RewardType.PAYPAL_10.name());
            bundle.putInt("account_type", R.string.reward_redeem_paypal_account);
            bundle.putInt("icon", R.drawable.ic_rewards_pp);
            bundle.putInt("title", R.string.reward_redeem_paypal);
            bundle.putInt("title_second", R.string.reward_redeem_cash_card);
            bundle.putInt("hint", R.string.reward_redeem_paypal_hint);
            bundle.putInt("price", R.string.reward_redeem_10);
            bundle.putInt("cost", 10000);
            bundle.putInt("description", R.string.reward_redeem_paypal_desc);
            bundle.putBoolean("show_attention", true);
        } else if (type.equals(RewardType.PAYPAL_25)) {
            bundle.putString("type", RewardType.PAYPAL_25.name());
            bundle.putInt("account_type", R.string.reward_redeem_paypal_account);
            bundle.putInt("icon", R.drawable.ic_rewards_pp);
            bundle.putInt("title", R.string.reward_redeem_paypal);
            bundle.putInt("title_second", R.string.reward_redeem_cash_card);
            bundle.putInt("hint", R.string.reward_redeem_paypal_hint);
            bundle.putInt("price", R.string.reward_redeem_25);
            bundle.putInt("cost", 25000);
            bundle.putInt("description", R.string.reward_redeem_paypal_desc);
            bundle.putBoolean("show_attention", true);
        } else if (type.equals(RewardType.PAYPAL_50)) {
            bundle.putString("type", RewardType.PAYPAL_50.name());
            bundle.putInt("account_type", R.string.reward_redeem_paypal_account);
            bundle.putInt("icon", R.drawable.ic_rewards_pp);
            bundle.putInt("title", R.string.reward_redeem_paypal);
            bundle.putInt("title_second", R.string.reward_redeem_cash_card);
            bundle.putInt("hint", R.string.reward_redeem_paypal_hint);
            bundle.putInt("price", R.string.reward_redeem_50);
            bundle.putInt("cost", 50000);
            bundle.putInt("description", R.string.reward_redeem_paypal_desc);
            bundle.putBoolean("show_attention", true);
        } else if (type.equals(RewardType.PAYPAL_100)) {
            bundle.putString("type", RewardType.PAYPAL_100.name());
            bundle.putInt("account_type", R.string.reward_redeem_paypal_account);
            bundle.putInt("icon", R.drawable.ic_rewards_pp);
            bundle.putInt("title", R.string.reward_redeem_paypal);
            bundle.putInt("title_second", R.string.reward_redeem_cash_card);
            bundle.putInt("hint", R.string.reward_redeem_paypal_hint);
            bundle.putInt("price", R.string.reward_redeem_100);
            bundle.putInt("cost", 75000);
            bundle.putInt("description", R.string.reward_redeem_paypal_desc);
            bundle.putBoolean("show_attention", true);
        } else if (type.equals(RewardType.STEAM_WALLET)) {
            // Gift-card branches differ from the PayPal ones by adding terms and disclaimer
            // resources and setting show_attention to false.
            bundle.putString("type", RewardType.STEAM_WALLET.name());
            bundle.putInt("account_type", R.string.reward_steam_wallet_acc_type);
            bundle.putInt("icon", R.drawable.ic_rewards_steam);
            bundle.putInt("title", R.string.reward_steam_wallet_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_20);
            bundle.putInt("description", R.string.reward_redeem_steam_wallet_desc);
            bundle.putInt("terms", R.string.reward_redeem_steam_wallet_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_steam_wallet_disclaimer);
            bundle.putInt("cost", 12000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.BITCOIN)) {
            bundle.putString("type", RewardType.BITCOIN.name());
            bundle.putInt("account_type", R.string.reward_bitcoin_acc_type);
            bundle.putInt("icon", R.drawable.ic_rewards_steam);
            bundle.putInt("title", R.string.reward_bitcoin_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_10);
            bundle.putInt("description", R.string.reward_redeem_bitcoin_desc);
            bundle.putInt("terms", R.string.reward_redeem_bitcoin_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_bitcoin_disclaimer);
            bundle.putInt("cost", 8000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.G2A_GIFT)) {
            bundle.putString("type", RewardType.G2A_GIFT.name());
            bundle.putInt("account_type", R.string.reward_g2a_acc_type);
            bundle.putInt("icon", R.drawable.ic_rewards_steam);
            bundle.putInt("title", R.string.reward_g2a_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_10_euro);
            bundle.putInt("description", R.string.reward_redeem_g2a_desc);
            bundle.putInt("terms", R.string.reward_redeem_g2a_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_g2a_disclaimer);
            bundle.putInt("cost", 8000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.XBOX_ONE)) {
            bundle.putString("type", RewardType.XBOX_ONE.name());
            bundle.putInt("account_type", R.string.reward_xbox_one_acc_type);
            bundle.putInt("icon", R.drawable.ic_rewards_steam);
            bundle.putInt("title", R.string.reward_xbox_one_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_15);
            bundle.putInt("description", R.string.reward_redeem_xbox_one_desc);
            bundle.putInt("terms", R.string.reward_redeem_xbox_one_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_xbox_one_disclaimer);
            bundle.putInt("cost", 10000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.MONTH_XBOX_LIVE)) {
            // Reuses the account type, description, terms and disclaimer of XBOX_ONE; only type,
            // title and price differ.
            bundle.putString("type", RewardType.MONTH_XBOX_LIVE.name());
            bundle.putInt("account_type", R.string.reward_xbox_one_acc_type);
            bundle.putInt("icon", R.drawable.ic_rewards_steam);
            bundle.putInt("title", R.string.reward_xbox_month_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_3_month);
            bundle.putInt("description", R.string.reward_redeem_xbox_one_desc);
            bundle.putInt("terms", R.string.reward_redeem_xbox_one_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_xbox_one_disclaimer);
            bundle.putInt("cost", 10000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.GOOGLE_PLAY)) {
            bundle.putString("type", RewardType.GOOGLE_PLAY.name());
            bundle.putInt("account_type", R.string.reward_google_play_acc_type);
            bundle.putInt("icon", R.drawable.google_play);
            bundle.putInt("title", R.string.reward_google_play_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_10);
            bundle.putInt("description", R.string.reward_redeem_google_play_desc);
            bundle.putInt("terms", R.string.reward_redeem_google_play_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_google_play_disclaimer);
            bundle.putInt("cost", 8000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.ITUNES)) {
            bundle.putString("type", RewardType.ITUNES.name());
            bundle.putInt("account_type", R.string.reward_itunes_acc_type);
            bundle.putInt("icon", R.drawable.ic_rewards_steam);
            bundle.putInt("title", R.string.reward_itunes_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_10);
            bundle.putInt("description", R.string.reward_redeem_itunes_desc);
            bundle.putInt("terms", R.string.reward_redeem_itunes_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_itunes_disclaimer);
            bundle.putInt("cost", 8000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.AMAZON)) {
            bundle.putString("type", RewardType.AMAZON.name());
            bundle.putInt("account_type", R.string.reward_amazon_acc_type);
            bundle.putInt("icon", R.drawable.amazon);
            bundle.putInt("title", R.string.reward_amazon_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_10);
            bundle.putInt("description", R.string.reward_redeem_amazon_desc);
            bundle.putInt("terms", R.string.reward_redeem_amazon_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_amazon_disclaimer);
            bundle.putInt("cost", 8000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.PLAYSTATION_STORE)) {
            bundle.putString("type", RewardType.PLAYSTATION_STORE.name());
            bundle.putInt("account_type", R.string.reward_playstation_store_acc_type);
            bundle.putInt("icon", R.drawable.ic_rewards_steam);
            bundle.putInt("title", R.string.reward_playstation_store_title);
            bundle.putInt("title_second", R.string.reward_gift_card);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_20);
            bundle.putInt("description", R.string.reward_redeem_playstation_desc);
            bundle.putInt("terms", R.string.reward_redeem_playstation_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_playstation_disclaimer);
            bundle.putInt("cost", 12000);
            bundle.putBoolean("show_attention", false);
        } else if (type.equals(RewardType.PS_MEMBERSHIP)) {
            // Reuses the PLAYSTATION_STORE account type and texts, with R.string.membership as the
            // second title and a cost of 10000.
            bundle.putString("type", RewardType.PS_MEMBERSHIP.name());
            bundle.putInt("account_type", R.string.reward_playstation_store_acc_type);
            bundle.putInt("icon", R.drawable.ic_rewards_steam);
            bundle.putInt("title", R.string.reward_playstation_membership_title);
            bundle.putInt("title_second", R.string.membership);
            bundle.putInt("hint", R.string.reward_redeem_gift_card_hint);
            bundle.putInt("price", R.string.reward_redeem_3_month);
            bundle.putInt("description", R.string.reward_redeem_playstation_desc);
            bundle.putInt("terms", R.string.reward_redeem_playstation_terms);
            bundle.putInt("disclaimer", R.string.reward_redeem_playstation_disclaimer);
            bundle.putInt("cost", 10000);
            bundle.putBoolean("show_attention", false);
        }
        // Arguments must be set before the fragment is added. The system keeps them when it
        // re-creates the fragment.
        fragment.setArguments(bundle);

        // replace removes whatever fragment is in R.id.container and shows this one, and
        // addToBackStack(null) lets Back undo the replace. commit() runs asynchronously and throws
        // IllegalStateException if the activity has already saved its state.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, null)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Returns a new list on every call, in ascending cost from 5000 to 75000. Each item passes 0
     * as its description resource.
     */
    public List<RewardItem> getPaypalRewards() {
        List<RewardItem> rewards = new ArrayList<>();

        rewards.add(new RewardItem(RewardType.PAYPAL_5, R.drawable.ic_rewards_pp, R.string.reward_paypal_5, 0, 5000));
        rewards.add(new RewardItem(RewardType.PAYPAL_10, R.drawable.ic_rewards_pp, R.string.reward_paypal_10, 0, 10000));
        rewards.add(new RewardItem(RewardType.PAYPAL_25, R.drawable.ic_rewards_pp, R.string.reward_paypal_25, 0, 25000));
        rewards.add(new RewardItem(RewardType.PAYPAL_50, R.drawable.ic_rewards_pp, R.string.reward_paypal_50, 0, 50000));
        rewards.add(new RewardItem(RewardType.PAYPAL_100, R.drawable.ic_rewards_pp, R.string.reward_paypal_100, 0, 75000));

        return rewards;
    }

    /**
     * Ordered by cost: five items at 8000, three at 10000 and two at 12000. Each cost matches the
     * one openRedeem stores for the same type, while the icons here are separate drawables from
     * those openRedeem stores.
     */
    public List<RewardItem> getGiftCardRewards() {
        List<RewardItem> giftCards = new ArrayList<>();

        giftCards.add(new RewardItem(RewardType.AMAZON, R.drawable.ic_rewards_amazon, R.string.reward_amazon, 0, 8000));
        giftCards.add(new RewardItem(RewardType.GOOGLE_PLAY, R.drawable.ic_rewards_googleplay, R.string.reward_google_play, 0, 8000));
        giftCards.add(new RewardItem(RewardType.ITUNES, R.drawable.ic_rewards_itunes, R.string.reward_itunes, 0, 8000));
        giftCards.add(new RewardItem(RewardType.G2A_GIFT, R.drawable.ic_rewards_g2a, R.string.reward_g2a_gift_card, 0, 8000));
        giftCards.add(new RewardItem(RewardType.BITCOIN, R.drawable.ic_rewards_bitcoin, R.string.reward_bitcoin, 0, 8000));
        giftCards.add(new RewardItem(RewardType.XBOX_ONE, R.drawable.ic_rewards_xbox, R.string.reward_xbox, 0, 10000));
        giftCards.add(new RewardItem(RewardType.PS_MEMBERSHIP, R.drawable.ic_rewards_playstation, R.string.reward_playstation_3month, 0, 10000));
        giftCards.add(new RewardItem(RewardType.MONTH_XBOX_LIVE, R.drawable.ic_rewards_xbox, R.string.reward_xbox_3month, 0, 10000));
        giftCards.add(new RewardItem(RewardType.PLAYSTATION_STORE, R.drawable.ic_rewards_playstation, R.string.reward_playstation, 0, 12000));
        giftCards.add(new RewardItem(RewardType.STEAM_WALLET, R.drawable.ic_rewards_steam, R.string.reward_steam_wallet, 0, 12000));

        return giftCards;
    }

    /**
     * Sharing rows carry both a title and a description resource, each with 200 in its cost field.
     * Their types are the ones share dispatches on.
     */
    public List<RewardItem> getSharingRewards() {
        final List<RewardItem> bonuses = new ArrayList<>();
        bonuses.add(new RewardItem(RewardType.SHARING_FB, R.drawable.ic_bonuses_facebook, R.string.sharing_rewards_facebook_title, R.string.sharing_rewards_Facebook_desc, 200));
        bonuses.add(new RewardItem(RewardType.SHARING_TW, R.drawable.ic_bonuses_twitter, R.string.sharing_rewards_twitter_title, R.string.sharing_rewards_twitter_desc, 200));
        bonuses.add(new RewardItem(RewardType.SHARING_EMAIL, R.drawable.ic_bonuses_email, R.string.sharing_rewards_mail_title, R.string.sharing_rewards_mail_desc, 200));
        bonuses.add(new RewardItem(RewardType.SHARING_SMS, R.drawable.ic_bonuses_sms, R.string.sharing_rewards_sms_title, R.string.sharing_rewards_sms_desc, 200));
        bonuses.add(new RewardItem(RewardType.SHARING_OTHERS, R.drawable.ic_bonuses_share, R.string.sharing_rewards_others_title, R.string.sharing_rewards_others_desc, 200));

        return bonuses;
    }

    /**
     * share and openRedeem compare against these constants, and FB_FOLLOWERS_100 through
     * IG_LIKES_100 are handled by neither of them.
     */
    public enum RewardType {PAYPAL_2, PAYPAL_5, PAYPAL_10, PAYPAL_25, PAYPAL_50, PAYPAL_100, FB_FOLLOWERS_100, FB_LIKES_100, TW_FOLLOWERS_100, IG_FOLLOWERS_100, IG_LIKES_100, SHARING_TW, SHARING_FB, SHARING_EMAIL, SHARING_SMS, SHARING_OTHERS, STEAM_WALLET, BITCOIN, G2A_GIFT, XBOX_ONE, MONTH_XBOX_LIVE, GOOGLE_PLAY, ITUNES, AMAZON, PLAYSTATION_STORE, PS_MEMBERSHIP}

    /**
     * Inner, not static: each instance holds a reference to the RewardsManager that created it, so
     * code outside needs an enclosing instance to construct one. Fields are public and final, and
     * all ints except cost are resource IDs.
     */
    public class RewardItem {
        public final RewardType type;
        public final int icon;
        public final int titleRes;
        /**
         * 0 when the item has no description resource, as in the payout lists.
         */
        public final int descriptionRes;
        /**
         * For payout types this equals the cost openRedeem stores for that type; for sharing types
         * it is always 200.
         */
        public final int cost;

        public RewardItem(RewardType type, int icon, int titleRes, int descriptionRes, int cost) {
            this.type = type;
            this.icon = icon;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.cost = cost;
        }
    }
}

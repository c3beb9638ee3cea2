/*
 * Wraps the app's backend calls as static, blocking methods. Most of them send the stored account
 * id, verifying code and ApiConstants.deviceId along with the app version and build fields, read
 * the reply body as JSON, and act on its "status" and "data" fields. Results come back in three
 * ways: through return values, through fields written onto the passed Account (credits, settings,
 * the blocked flag), and through static OffersManager switches. Failures mostly go through
 * handleError, which turns the reply's status into a LocalBroadcastManager intent for UI
 * receivers. registerUser is where the account id and verifying code used by the later calls are
 * stored. The Async methods and callbackOnline only start threads.
 */
package com.ixletro.rewards.app.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.Account;
import com.ixletro.rewards.app.CApplication;
import com.ixletro.rewards.app.R;
import com.ixletro.rewards.app.dialogs.OffersManager;
import com.ixletro.rewards.app.model.CreditHistoryItem;
import com.ixletro.rewards.app.model.OfferItem;
import com.ixletro.rewards.app.model.PagedList;
import com.ixletro.rewards.app.utils.ApiConstants;
import com.ixletro.rewards.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * All methods are static and get the Account and Context on each call, so callers pass in the
 * state these methods read and update.
 */
public class ServerRequests {

    private static boolean initialized = false;

    /**
     * Registers the device and account with the backend. Returns true only for HTTP 200 with JSON
     * status 0. Every failure path, including exceptions, also sends a "registration_failed"
     * broadcast, so receivers hear of the failure even though the caller only sees false.
     */
    public static boolean registerUser(Account acc, Context context, String pushId) {
        Logger.log("ServerRequests","registerUser");
        try {
            // Unlike the other calls, which send ApiConstants.deviceId, registration reads the
            // ANDROID_ID setting straight from the content resolver.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Maps the account type to the code sent to the server: FACEBOOK gives 1, GOOGLE gives
            // 2, and any other type stays 0.
            int type = 0;
            if (acc.getAccountType().equals(Account.AccountType.FACEBOOK)){
                type = 1;
            }
            if (acc.getAccountType().equals(Account.AccountType.GOOGLE)){
                type = 2;
            }
            // If the package lookup fails, the version is sent as an empty string and the request
            // goes ahead; the same fallback is repeated in every request method below.
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // execute() runs the call synchronously and blocks the calling thread until the reply
            // arrives. Android forbids network on the main thread, so this method, like every
            // request method here, has to be called from a worker thread.
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().joyRegister(
                    String.valueOf(type),
                    version,
                    pushId,
                    String.valueOf(1),
                    deviceId,
                    acc.getAccessToken(),
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            ServerResponse response = new ServerResponse();
            response.statusCode =responseLayer.code();
            // Error replies carry their payload in errorBody(), so the text is read from whichever
            // side holds it. string() reads the whole payload and closes it, so it can be read
            // only once; later steps reuse response.body instead.
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            // Only HTTP 200 counts as success; any other code, including other 2xx codes, goes to
            // handleError.
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                // A 200 reply can still carry a non-zero status in its JSON, and that is treated
                // as a failure below.
                if (responseJson.getInt("status")==0) {
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    String accountId = dataJson.getString("id");
                    if (accountId!=null){
                        acc.setAccountId(accountId);
                        acc.setVerifyingCode(dataJson.getString("verifying_code"));
                        // The account is saved before "registered_user" goes out, so receivers
                        // that read the account see the new id and verifying code.
                        acc.saveState();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("registered_user"));
                        return true;
                    } else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("registration_failed"));
                        return false;
                    }
                } else {
                    // handleError sends its own status-specific broadcast first, so receivers get
                    // two intents here: that one and then "registration_failed".
                    handleError(response, context);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("registration_failed"));
                }
            } else {
                handleError(response, context);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("registration_failed"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("registration_failed"));
        }
        return false;
    }

    /**
     * Refreshes the account's profile, credits and feature flags from the server and copies the
     * sponsor switches into OffersManager. Returns true for status 0 and 30. Other statuses and
     * HTTP codes return false after a handleError broadcast; exceptions return false with only a
     * log entry. It takes an Activity because the daily-reward and update prompts are posted with
     * runOnUiThread.
     */
    public static boolean getUserAccountSettings(Account acc, Activity context) {
        Logger.log("ServerRequests","getUserAccountSettings");
        ServerResponse response = new ServerResponse();
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().getSettings(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200){
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                if (status==0 || status==30){
                    // Status 30 is accepted here like 0, so handleError's account-blocked toast is
                    // not shown; it only sets blocked further down. Required keys are read
                    // with getX and throw when missing. The fields set before the missing key then
                    // stay changed on acc, and the method returns false.
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    acc.setCreditsCount(dataJson.getInt("total_credits"));
                    acc.setInvitationCode(dataJson.getString("invitation_code"));
                    acc.setPaypalAccount(dataJson.getString("paypal_acc"));
                    acc.setName(dataJson.getString("user_name"));
                    acc.setEmail(dataJson.getString("user_email"));
                    acc.setPhotoUrl(dataJson.getString("user_photo_url"));
                    acc.setRedeemEmail(dataJson.getString("redeem_email"));
                    acc.setUsedInvitationCode(dataJson.getBoolean("used_invitation_code"));

                    // When day_bonus is true, the stored credits are 20 below what the server
                    // sent; for example, total_credits 120 is stored as 100. A DailyRewardRunnable
                    // is then posted to the UI thread. The subtraction reads the count set a few
                    // lines above, so that assignment has to run first.
                    if (dataJson.has("day_bonus") && dataJson.getBoolean("day_bonus")) {
                        acc.setCreditsCount(acc.getCreditsCount() - 20);
                        context.runOnUiThread(new DailyRewardRunnable(context));
                    }
                    // set_stars is required, unlike the optional keys after it; rated is true only
                    // when the value equals 1.
                    acc.rated = dataJson.getInt("set_stars") == 1;
                    // Each optional flag is written only when its key is present, so a missing key
                    // leaves the account's earlier value in place rather than resetting it.
                    if (dataJson.has("fraud_check")) {
                        acc.setFraudCheck(dataJson.getInt("fraud_check") == 1);
                    }
                    if (dataJson.has("social_reward")) {
                        acc.setSocialReward(dataJson.getInt("social_reward") == 1);
                    }
                    if (dataJson.has("gift_card_reward")) {
                        acc.setGiftCardsEnabled(dataJson.getInt("gift_card_reward") == 1);
                    }
                    if (dataJson.has("referrals")) {
                        acc.setReferrals(dataJson.getInt("referrals"));
                    }
                    if (dataJson.has("total_reward")) {
                        acc.updateTotalReward(dataJson.getInt("total_reward"));
                    }
                    // need_update equal to 1 posts an UpdateAppRunnable to the UI thread; the
                    // method still goes on and returns true.
                    if (dataJson.has("need_update") && dataJson.getInt("need_update")==1){
                        context.runOnUiThread(new UpdateAppRunnable(context, acc));
                    }
                    // The sponsor switches are static fields on OffersManager, shared across the
                    // process. Once "sponsors" exists, keys "1" to "3" and "5" to "8" are
                    // required. A missing one throws, leaving the switches already assigned
                    // changed. "9" and "10" are optional.
                    if (dataJson.has("sponsors")) {
                        JSONObject sponsorsJson = dataJson.getJSONObject("sponsors");
                        OffersManager.fyberEnabled = sponsorsJson.getInt("1") == 1;
                        OffersManager.trialPayEnabled = sponsorsJson.getInt("2") == 1;
                        OffersManager.aarkiEnabled = sponsorsJson.getInt("3") == 1;
                        OffersManager.tokenAdsEnabled = sponsorsJson.getInt("5") == 1;
                        OffersManager.adColonyEnabled = sponsorsJson.getInt("6") == 1;
                        OffersManager.vungleEnabled = sponsorsJson.getInt("7") ==1;
                        OffersManager.ourSponsorEnabled = sponsorsJson.getInt("8") == 1;
                        if (sponsorsJson.has("9")) {
                            OffersManager.supersonicEnabled = sponsorsJson.getInt("9") == 1;
                        }
                        if (sponsorsJson.has("10")) {
                            OffersManager.personaEnabled = sponsorsJson.getInt("10") == 1;
                        }
                    }
                    // blocked is set only after every field above has parsed, so a status-30 reply
                    // whose data throws leaves blocked unchanged.
                    if (status==30) {
                        acc.blocked = true;
                    }
                    return true;
                }
                // Non-zero statuses other than 30 reach this call.
                handleError(response, context);
            } else {
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return false;
    }

    
    /**
     * Fetches the server's own offer list and returns the offers whose package is not installed on
     * the device. The result is empty on any HTTP or status failure. If a row throws partway
     * through, the offers added before it are still returned, because the list is returned after
     * the catch.
     */
    public static List<OfferItem> getOffers(Account acc, Activity context) {
        Logger.log("ServerRequests","getOffers");
        List<OfferItem> offersList = new ArrayList<OfferItem>();
        ServerResponse response = new ServerResponse();
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().getOwnOffers(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                // Only status 0 reads offers. Status 30 goes to handleError here, unlike
                // getUserAccountSettings and getCreditHistory, so this call never sets the blocked
                // flag.
                if (status == 0) {
                    JSONArray dataJson = responseJson.getJSONArray("data");
                    // The installed-application list is fetched once before the loop, and each
                    // offer's package is then checked against it with a linear scan, so the cost
                    // grows with offers times installed apps.
                    List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications( PackageManager.GET_META_DATA);

                    for(int i=0;i<dataJson.length();i++){

                        JSONObject row = dataJson.getJSONObject(i);

                        OfferItem offer = new OfferItem();
                        offer.setOfferId(row.getInt("offer_id"));
                        // Each offer gets its own copy of the account id and verifying code, taken
                        // from acc when the offer is parsed.
                        offer.setOwnerId(acc.getAccountId());
                        offer.setVerifyingCode(acc.getVerifyingCode());
                        offer.imageUrl = row.getString("img_url");
                        if (offer.imageUrl != null && offer.imageUrl.startsWith("//")) {
                            offer.imageUrl = "http:" + offer.imageUrl;
                        }
                        offer.apkUrl = row.getString("apk_url");
                        offer.title = row.getString("title");
                        offer.leftAmount = row.getInt("count_left");
                        offer.creditAmount = row.getInt("credits");
                        offer.description = row.getString("description");
                        offer.descriptionAlert = row.getString("description_alert");
                        offer.setPackageName(row.getString("package"));
                        offer.setType(row.getInt("type"));

                        // Offers for apps already installed on the device are skipped
                        boolean installed = false;
                        for (ApplicationInfo info : installedApps) {
                            // Matching is on exact package-name equality.
                            if (info.packageName.equals(offer.getPackageName())) {
                                installed = true;
                                break;
                            }
                        }
                        if (!installed) {
                            offersList.add(offer);
                        }
                    }
                } else {
                    handleError(response, context);
                }
            } else {
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return offersList;
    }

    /**
     * Starts a ClaimRewardThread with the account and context and returns at once, so this method
     * gives the caller no result.
     */
    public static void claimRewardAsync(Account acc, Context context) {
        new ClaimRewardThread(acc, context).start();
    }

    /**
     * Claims a reward and returns reward_amount from the reply, or 0 on any failure. A real zero
     * reward and a failure both return 0, so the caller can't tell them apart from the value
     * alone.
     */
    public static int claimReward(Account acc, Context context) {
        Logger.log("ServerRequests","claimReward");
        String version = "";
        int amount = 0;
        try {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().setStars(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            ServerResponse response = new ServerResponse();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                if (status == 0){
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    int totalCredits = dataJson.getInt("total_credits");
                    amount = dataJson.getInt("reward_amount");
                    // The stored credit count is the server total minus the reward just granted.
                    // For example, total_credits 150 with reward_amount 50 stores 100 and returns
                    // 50; with a zero reward the total is stored as is.
                    totalCredits -= amount!=0 ? amount : 0;
                    acc.setCreditsCount(totalCredits);
                } else {
                    // Status 30 marks the account blocked before handleError sends its
                    // blocked-account toast broadcast.
                    if (status == 30) {
                        acc.blocked = true;
                    }
                    handleError(response, context);
                }
            } else {
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return amount;
    }

    /**
     * Sends one payout address to the server and returns true only for HTTP 200 with status 0. The
     * new value is not written onto acc here, so the account keeps its old paypal and redeem
     * fields until something else updates them.
     */
    public static boolean updateEmail(Account acc, Context context, String emailValue, boolean isPaypal) {
        Logger.log("ServerRequests","updateEmail");
        ServerResponse response = new ServerResponse();
        // Exactly one of paypalAccount and redeemEmail carries the value, chosen by isPaypal. The
        // other is passed as null.
        String paypalAccount = null, redeemEmail = null;
        if (isPaypal) {
            paypalAccount = emailValue;
        } else {
            redeemEmail = emailValue;
        }
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().setSettings(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    paypalAccount,
                    redeemEmail,
                    ApiConstants.deviceId,
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                // Only status 0 returns true. Status 30 also sets blocked before the error
                // broadcast.
                if (status == 0) {
                    return true;
                } else {
                    if (status==30) {
                        acc.blocked = true;
                    }
                    handleError(response, context);
                }
            } else {
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return false;
    }

    /**
     * Starts a ClickCounterThread for the offer id and returns at once; nothing is reported back
     * to the caller.
     */
    public static void sendClickAsync(Account acc, Context context, long offerId) {
        Logger.log("ServerRequests","sendClickAsync");
        new ClickCounterThread("sendClickAsync", context, acc, offerId).start();
    }

    /**
     * historyType picks the list (the history screen's tab) and lastTimestamp is the paging
     * cursor; both are sent as strings.
     */
    public static PagedList<CreditHistoryItem> getCreditHistory(Account acc, Context context, int historyType, long lastTimestamp) {
        Logger.log("ServerRequests","getCreditHistory");
        ServerResponse response = new ServerResponse();
        // The returned list is never null: it stays empty on every failure path, and rows parsed
        // before an exception are kept.
        PagedList<CreditHistoryItem> transactionsList = new PagedList<CreditHistoryItem>();
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // lastTimestamp is sent before historyType in this call, the reverse of the method's
            // parameter order.
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().getCreditsHistory(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    String.valueOf(lastTimestamp),
                    String.valueOf(historyType),
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                if (status==0 || status==30) {

                    // A reply without a data key returns an empty list on which setTimestamp is
                    // never called.
                    if (responseJson.has("data")) {
                        JSONArray dataJson = responseJson.getJSONArray("data");
                        // last_timestamp is required whenever data is present. The cursor is set
                        // before any row is parsed, so a row that throws still leaves the new
                        // cursor on a partly filled list.
                        long newLastTimestamp = responseJson.getLong("last_timestamp");
                        transactionsList.setTimestamp(newLastTimestamp);
                        for (int i = 0; i < dataJson.length(); i++) {
                            JSONObject row = dataJson.getJSONObject(i);
                            CreditHistoryItem transaction = new CreditHistoryItem();
                            transaction.amount = row.getInt("amount");
                            int statusType = row.getInt("status");
                            // Only a row status of 1 marks the transaction completed; any other
                            // value leaves completed false.
                            transaction.completed = statusType == 1;
                            // The row timestamp is read as a long and multiplied by 1000 before it
                            // is stored; for example, 1500 becomes 1500000.
                            transaction.timestamp = row.getLong("timestamp") * 1000;
                            // The row type picks a string resource and an icon. Types with no case
                            // here, such as 5 or 13, still add the item but leave title and
                            // iconRes at CreditHistoryItem's defaults.
                            switch (row.getInt("type")) {
                                case 0:
                                    transaction.title = context.getString(R.string.reward_paypal_1);
                                    transaction.iconRes = R.drawable.ic_rewards_pp;
                                    break;
                                case 1:
                                    transaction.title = context.getString(R.string.reward_paypal_5);
                                    transaction.iconRes = R.drawable.ic_rewards_pp;
                                    break;
                                case 2:
                                    transaction.title = context.getString(R.string.reward_paypal_10);
                                    transaction.iconRes = R.drawable.ic_rewards_pp;
                                    break;
                                case 3:
                                    transaction.title = context.getString(R.string.reward_paypal_25);
                                    transaction.iconRes = R.drawable.ic_rewards_pp;
                                    break;
                                case 4:
                                    transaction.title = context.getString(R.string.reward_paypal_50);
                                    transaction.iconRes = R.drawable.ic_rewards_pp;
                                    break;
                                case 10:
                                    transaction.title = context.getString(R.string.offer_fyber_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 11:
                                    transaction.title = context.getString(R.string.offer_trial_pay_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 12:
                                    transaction.title = context.getString(R.string.offer_aarki_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 14:
                                    transaction.title = context.getString(R.string.offer_token_ads_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 15:
                                    transaction.title = context.getString(R.string.offer_ad_colony_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_video;
                                    break;
                                case 16:
                                    transaction.title = context.getString(R.string.offer_vungle_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_video;
                                    break;
                                case 17:
                                    transaction.title = context.getString(R.string.offer_our_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 18:
                                    transaction.title = context.getString(R.string.credit_history_daily_reward);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 19:
                                    // Type 19 is the only title built from the amount; for
                                    // example, amount 50 gives "50 " followed by the
                                    // manual-credits string.
                                    transaction.title = transaction.amount + " " + context.getString(R.string.credit_history_manual_credits);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                // Types 20 and 21 share one title and icon.
                                case 20:
                                case 21:
                                    transaction.title = context.getString(R.string.credit_history_inv_code);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 22:
                                    transaction.title = context.getString(R.string.offer_supersonic_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 23:
                                    transaction.title = context.getString(R.string.offer_persona_title);
                                    transaction.iconRes = R.drawable.ic_sponsors_apps;
                                    break;
                                case 24:
                                    transaction.title = context.getString(R.string.reward_steam_wallet_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_steam;
                                    break;
                                case 25:
                                    transaction.title = context.getString(R.string.reward_bitcoin_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_bitcoin;
                                    break;
                                case 26:
                                    transaction.title = context.getString(R.string.reward_g2a_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_g2a;
                                    break;
                                case 27:
                                    transaction.title = context.getString(R.string.reward_xbox_one_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_xbox;
                                    break;
                                case 28:
                                    transaction.title = context.getString(R.string.reward_xbox_month_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_xbox;
                                    break;
                                case 29:
                                    transaction.title = context.getString(R.string.reward_google_play_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_googleplay;
                                    break;
                                case 30:
                                    transaction.title = context.getString(R.string.reward_itunes_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_itunes;
                                    break;
                                case 31:
                                    transaction.title = context.getString(R.string.reward_amazon_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_amazon;
                                    break;
                                case 32:
                                    transaction.title = context.getString(R.string.reward_playstation_store_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_playstation;
                                    break;
                                case 33:
                                    transaction.title = context.getString(R.string.reward_playstation_membership_history_title);
                                    transaction.iconRes = R.drawable.ic_rewards_playstation;
                                    break;
                                case 34:
                                    transaction.title = context.getString(R.string.reward_paypal_2);
                                    transaction.iconRes = R.drawable.ic_rewards_pp;
                                    break;
                                case 35:
                                    transaction.title = context.getString(R.string.reward_paypal_100);
                                    transaction.iconRes = R.drawable.ic_rewards_pp;
                                    break;
                            }
                            transactionsList.add(transaction);
                        }
                    }
                    // Status 30 still returns the parsed history and only then marks the account
                    // blocked; handleError is not called for it here.
                    if (status==30) {
                        acc.blocked = true;
                    }
                } else {
                    handleError(response, context);
                }
            } else {
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return transactionsList;
    }

    /**
     * Asks the server to redeem credits for the given inputType and value. Returns the new
     * total_credits, or -1 otherwise. A success whose total equals the local count also returns
     * -1: with a local count of 500, a server total of 500 gives -1 and 300 gives 300. The
     * account's credit count is not updated here; only the caller receives the value.
     */
    public static int redeem(Account acc, Context context, String inputType, String value) {
        Logger.log("ServerRequests","redeem");
        ServerResponse response = new ServerResponse();
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().redeem(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    inputType,
                    value,
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                if (status == 0) {
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    int totalCredits = dataJson.getInt("total_credits");
                    if (acc.getCreditsCount()!=totalCredits) {
                        return totalCredits;
                    }
                } else {
                    if (status==30) {
                        acc.blocked = true;
                    }
                    handleError(response, context);
                }
            } else {
                // Non-200 replies are parsed as JSON as well, so a status 30 in an error body
                // still blocks the account. A body that isn't JSON throws into the catch, and then
                // no handleError broadcast is sent.
                JSONObject responseJson = new JSONObject(response.body);
                if (responseJson.has("status") && responseJson.getInt("status")==30) {
                    acc.blocked = true;
                }
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return -1;
    }

    /**
     * Reports the offer as completed and returns reward_amount, or 0 on failure. On success it
     * stores the server total minus the reward on acc, as claimReward does; for example, total 80
     * with reward 30 stores 50.
     */
    public static int ownOffer(Account acc, Context context, OfferItem offer) {
        Logger.log("ServerRequests","ownOffer");
        ServerResponse response = new ServerResponse();
        int amount = 0;
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().ownOfferCallback(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    "" + offer.getOfferId(),
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                if (status == 0) {
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    int totalCredits = dataJson.getInt("total_credits");
                    amount = dataJson.getInt("reward_amount");
                    totalCredits -= amount!=0 ? amount : 0;
                    acc.setCreditsCount(totalCredits);
                } else {
                    if (status==30) {
                        acc.blocked = true;
                    }
                    handleError(response, context);
                }
            } else {
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return amount;
    }

    /**
     * Asks the server whether the connection counts as a proxy, without sending account fields, so
     * no registered account is needed. The JSON status is not checked and handleError is never
     * called. Any failure, a non-200 code or a missing "proxy" key returns false; only a proxy
     * value of 1 returns true.
     */
    public static boolean checkProxyBeforeStart(Context context) {
        Logger.log("ServerRequests","checkProxyBeforeStart");
        ServerResponse response = new ServerResponse();
        boolean proxy = false;
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().checkProxyBeforeRegister(
                    ApiConstants.deviceId,
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                JSONObject dataJson = responseJson.getJSONObject("data");
                // A 200 reply without a data object throws into the catch and returns false.
                if (dataJson.has("proxy")){
                    proxy = dataJson.getInt("proxy")==1;
                }
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return proxy;
    }

    /**
     * Runs the proxy check for a registered account. Statuses 0, 30 and 31 are all read for the
     * proxy flag, so a status-31 reply skips handleError and no load_new_app broadcast comes from
     * here. Returns false when the key is missing or on any failure.
     */
    public static boolean isProxy(Account acc, Context context) {
        Logger.log("ServerRequests","isProxy");
        ServerResponse response = new ServerResponse();
        boolean proxy = false;
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().trackingCountry(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                if (status == 0 || status == 30 || status == 31) {
                    // blocked is set before data is parsed, so it stays set even if the data
                    // object is missing and the call throws.
                    if (status==30) {
                        acc.blocked = true;
                    }
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    if (dataJson.has("proxy")){
                        return dataJson.getInt("proxy")==1;
                    }
                } else {
                    handleError(response, context);
                }
            } else {
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return proxy;
    }

    /**
     * Starts an OnlineCallbackThread and returns at once; the arguments here come as context then
     * account, the reverse of most methods in this class.
     */
    public static void callbackOnline(Context context, Account acc) {
        Logger.log("ServerRequests","callbackOnline");
        new OnlineCallbackThread("callback", context, acc).start();
    }

    /**
     * Submits an invitation code. Returns true only when the server answers status 0 with a
     * total_credits different from the local count; for example, local 100 and server 150 returns
     * true. It takes an Activity because the application object is cast to CApplication for its
     * analytics tracker.
     */
    public static boolean sendInvitationCode(Account acc, Activity context, String invitationCode) {
        Logger.log("ServerRequests","sendInvitationCode");
        ServerResponse response = new ServerResponse();
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().setInvitationCode(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    invitationCode,
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                if (status == 0) {
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    int totalCredits = dataJson.getInt("total_credits");
                    if (acc.getCreditsCount()!=totalCredits) {
                        return true;
                    }
                } else if (status==30) {
                    acc.blocked = true;
                    handleError(response, context);
                } else if (status==2) {
                    CApplication application = (CApplication) context.getApplication();
                    Tracker tracker = application.getTracker(CApplication.TrackerType.APP_TRACKER);
                    tracker.setScreenName("InvalidInvitationCode");
                    tracker.send(new HitBuilders.AppViewBuilder().build());

                    Intent intent = new Intent("err_invalid_input_params");
                    intent.putExtra("msg", context.getString(R.string.enter_valid_inv_code));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    handleError(response, context);
                }
            } else {
                // Error bodies are parsed too. getInt throws when status is missing or the body
                // isn't JSON, and then the catch only logs, with no broadcast sent.
                JSONObject responseJson = new JSONObject(response.body);
                if (responseJson.getInt("status")==2) {
                    CApplication application = (CApplication) context.getApplication();
                    Tracker tracker = application.getTracker(CApplication.TrackerType.APP_TRACKER);
                    tracker.setScreenName("InvalidInvitationCode");
                    tracker.send(new HitBuilders.AppViewBuilder().build());

                    Intent intent = new Intent("err_invalid_input_params");
                    intent.putExtra("msg", context.getString(R.string.enter_valid_inv_code));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    handleError(response, context);
                }
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return false;
    }

    /**
     * Fetches the text for the given id and returns it, or null on any failure. Status 30 still
     * returns the text and also marks the account blocked.
     */
    public static String getText(Account acc, Context context, int id) {
        Logger.log("ServerRequests","getText");
        ServerResponse response = new ServerResponse();
        String text = null;
        try {
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Response<ResponseBody> responseLayer = ApiClient.getInstance(context).getApi().getText(
                    acc.getAccountId(),
                    acc.getVerifyingCode(),
                    ApiConstants.deviceId,
                    String.valueOf(id),
                    version,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    "" + Build.VERSION.SDK_INT,
                    "" + Build.VERSION.RELEASE,
                    "android",
                    context.getPackageName()).execute();
            response.statusCode = responseLayer.code();
            response.body = (responseLayer.isSuccessful() ? responseLayer.body() : responseLayer.errorBody()).string();
            if (response.statusCode == 200) {
                JSONObject responseJson = new JSONObject(response.body);
                int status = responseJson.getInt("status");
                if (status == 0 || status == 30) {
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    text = dataJson.getString("text");
                    if (status==30) {
                        acc.blocked = true;
                    }
                } else {
                    handleError(response, context);
                }
            } else {
                handleError(response, context);
            }
        } catch (Exception e) {
            Logger.log("ServerRequests", "exception", e);
        }
        return text;
    }

    // Turns the status of a failed response into a local broadcast for the UI
    static void handleError(ServerResponse response, Context context) {
        // A null response sends nothing. Otherwise exactly one intent is broadcast: a body that
        // isn't JSON gives "no_internet", and JSON without a status gives "no_internet_close". A
        // status with no case here, or case 31 without both data.message and data.link, is sent
        // with no action set.
        if (response != null){
            Intent intent = new Intent();
            try {
                // The body is the raw text the caller read from either body() or errorBody().
                JSONObject responseJson = new JSONObject(response.body);
                if (responseJson.has("status")) {
                    int status = responseJson.getInt("status");
                    switch (status) {
                        // Status 60 sends only the action, with no message extra, unlike the
                        // err_invalid_input_params intent that sendInvitationCode builds for
                        // status 2.
                        case 60:
                            intent.setAction("err_invalid_input_params");
                            break;
                        case 191:
                            intent.setAction("show_toast");
                            intent.putExtra("msg", context.getString(R.string.not_enough_credits));
                            // The length extra carries a Toast duration constant for the receiver
                            // to use.
                            intent.putExtra("length", Toast.LENGTH_LONG);
                            break;
                        case 30:
                            intent.setAction("show_toast");
                            intent.putExtra("msg", context.getString(R.string.err_account_blocked));
                            intent.putExtra("length", Toast.LENGTH_LONG);
                            break;
                        case 3:
                            intent.setAction("dont_get_400_credits");
                            String msg = context.getString(R.string.earn_400_coins);
                            intent.putExtra("msg", msg);
                            break;
                        case 190:
                            intent.setAction("show_simple_alert");
                            break;
                        case 31:
                            // Both message and link must be present; if either is missing, the
                            // intent keeps no action.
                            if (responseJson.has("data")) {
                                JSONObject dataJson = responseJson.getJSONObject("data");
                                if (dataJson.has("message") && dataJson.has("link")) {
                                    String newMsg = dataJson.getString("message");
                                    String link = dataJson.getString("link");
                                    intent.putExtra("msg", newMsg);
                                    intent.putExtra("link", link);
                                    intent.setAction("load_new_app");
                                }
                            }
                            break;
                        case 4:
                            String message;
                            // errorMessage is optional; when it is absent, msg is put as null, so
                            // receivers of logout_with_alert can get a null message.
                            if (responseJson.has("errorMessage")) {
                                message = responseJson.getString("errorMessage");
                            } else {
                                message = null;
                            }
                            intent.putExtra("msg", message);
                            intent.setAction("logout_with_alert");
                            break;
                    }
                } else {
                    intent.setAction("no_internet_close");
                }
            } catch (Exception e) {
                // Any parse failure, such as a reply body that isn't JSON, is reported as
                // no_internet.
                intent.setAction("no_internet");
            }
            // The intent goes through LocalBroadcastManager, so only receivers registered in this
            // app's process get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}

/*
 * Keeps one process-wide account record and mirrors most of it into the "account" shared
 * preferences: login type, profile fields, credit count, and a reward total with its hash. The
 * holder builds the single instance on the first getInstance call. The constructor then loads
 * stored values through readPrefs, which uses the static context that getInstance has just set.
 * Only setCreditsCount, setAccount, updateTotalReward, reset and saveState write to storage at
 * once. The other setters change memory only until one of those runs.
 */
package com.ixletro.rewards.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.ixletro.rewards.app.utils.Logger;
import com.ixletro.rewards.app.utils.NetworkUtils;

public class Account {
    /**
     * Reassigned on every getInstance call, even after the instance exists. readPrefs and
     * writePrefs open preferences through it, so each write uses the most recent context.
     */
    private static Context appContext;
    private final String tag = "Account";

    /**
     * Held in memory only, because readPrefs and writePrefs have no key for it. A new process sees
     * null here until setAccount runs.
     */
    private String accessToken;
    private int creditsCount;

    /**
     * Like referrals, redeemEmail, paypalAccount and invitationCode, this is never written to
     * preferences and starts over with each process.
     */
    private boolean usedInvitationCode;

    /**
     * The public flags aren't stored either. Each process starts from the constructor's values:
     * gift cards on, social reward off, rated on, not blocked.
     */
    @SuppressWarnings("CanBeFinal")
    public boolean blocked;
    public boolean giftCardsEnabled;
    private boolean fraudCheck;
    @SuppressWarnings("CanBeFinal")
    public boolean rated;
    public boolean socialReward;

    /**
     * Keys shared by readPrefs and writePrefs; renaming one leaves the value saved under the old
     * key unread.
     */
    private final String typeKey = "type";
    private final String idKey = "id";
    private final String nameKey = "name";
    private final String emailKey = "email";
    private final String photoUrlKey = "photo_url";
    private final String creditsCountKey = "credits_count";
    private final String verifyingCodeKey = "verifying_code";
    private final String totalRewardKey = "total_reward";
    private final String twCheckKey = "tw_check";

    /**
     * writePrefs stores name() and readPrefs parses it with valueOf, so renaming or removing a
     * constant makes valueOf throw for a value that is already stored.
     */
    public enum AccountType {
        FACEBOOK, GOOGLE, UNKNOWN
    }
    private AccountType accountType = AccountType.UNKNOWN;

    private String name = "";
    private String email = "";
    /**
     * setAccountId rejects null and "", yet readPrefs and reset leave it as "" when no account is
     * stored.
     */
    private String accountId;
    private String photoUrl;
    private String verifyingCode;
    private String redeemEmail = "";
    private String paypalAccount;
    private String invitationCode;

    private int totalReward;
    private int referrals;
    /**
     * NetworkUtils.hash of the decimal string of totalReward, saved under tw_check.
     * updateTotalReward compares it with a fresh hash of the current total.
     */
    private String rewardHash;

    public int getReferrals() {
        return referrals;
    }

    public void setReferrals(int referrals) {
        this.referrals = referrals;
    }

    /**
     * The JVM initializes this holder on first use, inside the first getInstance call after
     * appContext is set. That builds the instance once, lazily, under class-initialization
     * locking.
     */
    private static class AccountHolder {
        @SuppressWarnings("CanBeFinal")
        static Account instance = new Account();
    }

    /**
     * readPrefs runs last, so loaded values replace the field initializers. The four flags set
     * here aren't stored and keep these values.
     */
    private Account() {
        this.giftCardsEnabled = true;
        this.socialReward = false;
        this.rated = true;
        blocked = false;

        readPrefs();
    }

    public static Account getInstance(Context context) {
        appContext = context;
        return AccountHolder.instance;
    }

    /**
     * Reports a gain, then stores the new total and its hash. Example: with total 1000 and a
     * matching hash, value 8500 gives diff 7500 / 250 = 30, so "0.06" is passed with "credits".
     * Value 11000 gives 40 and "0.07", and value 2000 gives 4.0 and "4.0". A value at or below the
     * total passes nothing.
     */
    public void updateTotalReward(int value) {
        // The gain is only reported when the stored total still matches its stored hash
        boolean isSame = NetworkUtils.hash(String.valueOf(totalReward)).equals(rewardHash);
        if (isSame) {
            // The subtraction is integer but the division is float, so a gain of 125 yields 0.5,
            // not 0.
            float diff = (float)(value - totalReward) / 250.f;
            if (diff == 30) {
                AppsFlyerLib.a(appContext.getApplicationContext(), "credits", "0.06");
            } else if (diff == 40) {
                AppsFlyerLib.a(appContext.getApplicationContext(), "credits", "0.07");
            } else if (diff > 0) {
                AppsFlyerLib.a(appContext.getApplicationContext(), "credits", String.valueOf(diff));
            }
        }
        // The hash and total are refreshed whether or not they matched, so after a mismatch the
        // next call compares against the newly saved pair.
        rewardHash = NetworkUtils.hash(String.valueOf(value));

        totalReward = value;
        writePrefs();
    }

    public boolean isTypeUnknown() {
        return accountType.equals(AccountType.UNKNOWN);
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Throws IllegalArgumentException on null or "" and returns this for chaining. The id reaches
     * preferences only at the next writePrefs.
     */
    public Account setAccountId(String accountId) {
        if (accountId == null || accountId.equals("")) throw new IllegalArgumentException();
        this.accountId = accountId;
        return this;
    }

    public boolean isGiftCardsEnabled() {
        return giftCardsEnabled;
    }

    public void setSocialReward(boolean socialReward) {
        this.socialReward = socialReward;
    }

    public void setGiftCardsEnabled(boolean giftCardsEnabled) {
        this.giftCardsEnabled = giftCardsEnabled;
    }

    public void setFraudCheck(boolean fraudCheck) {
        this.fraudCheck = fraudCheck;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setVerifyingCode(String verifyingCode) {
        this.verifyingCode = verifyingCode;
    }

    public String getVerifyingCode() {
        return verifyingCode;
    }

    public void setCreditsCount(int creditsCount) {
        this.creditsCount = creditsCount;
        writePrefs();
    }

    public int getCreditsCount() {
        return creditsCount;
    }

    public String getName() {
        return name;
    }

    /**
     * Name, email, photo URL and verifying code change in memory only. They are saved when a later
     * call such as saveState runs writePrefs.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean hasUsedInvitationCode() {
        return usedInvitationCode;
    }

    public void setUsedInvitationCode(boolean usedInvitationCode) {
        this.usedInvitationCode = usedInvitationCode;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public String getPaypalAccount() {
        return paypalAccount;
    }

    public Account setPaypalAccount(String paypalAccount) {
        this.paypalAccount = paypalAccount;
        return this;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public Account setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
        return this;
    }

    public String getRedeemEmail() {
        return redeemEmail;
    }

    public void setRedeemEmail(String redeemEmail) {
        this.redeemEmail = redeemEmail;
    }

    /**
     * Saves the type at once, together with the current value of every other stored field, but the
     * token itself stays in memory.
     */
    public void setAccount(AccountType accountType, String token) {
        this.accountType = accountType;
        this.accessToken = token;

        writePrefs();
    }

    public void saveState() {
        writePrefs();
    }

    /**
     * creditsCount, usedInvitationCode, redeemEmail, paypalAccount and invitationCode are left as
     * they are. Afterwards isTypeUnknown returns true.
     */
    public void reset() {
        accountType = AccountType.UNKNOWN;
        accountId = "";
        accessToken = "";
        name = "";
        email = "";
        photoUrl = "";
        verifyingCode = "";
        totalReward = 0;
        rewardHash = "";
        writePrefs();
    }

    /**
     * Missing keys give UNKNOWN, 0 and "". A stored type that isn't an AccountType constant makes
     * valueOf throw IllegalArgumentException.
     */
    private void readPrefs() {
        SharedPreferences preferences = appContext.getSharedPreferences("account", Context.MODE_PRIVATE);
        String typeString = preferences.getString(typeKey, AccountType.UNKNOWN.name());
        Logger.debug(tag, "type account: " + typeString);
        accountType = AccountType.valueOf(typeString);
        creditsCount = preferences.getInt(creditsCountKey, 0);
        accountId = preferences.getString(idKey, "");
        name = preferences.getString(nameKey, "");
        email = preferences.getString(emailKey, "");
        photoUrl = preferences.getString(photoUrlKey, "");
        verifyingCode = preferences.getString(verifyingCodeKey, "");
        totalReward = preferences.getInt(totalRewardKey, 0);
        rewardHash = preferences.getString(twCheckKey, "");
    }

    /**
     * Rewrites all nine keys from the current fields; commit writes synchronously on the calling
     * thread.
     */
    private void writePrefs() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(creditsCountKey, creditsCount);
        editor.putString(typeKey, accountType.name());
        editor.putString(idKey, accountId);
        editor.putString(nameKey, name);
        editor.putString(emailKey, email);
        editor.putString(photoUrlKey, photoUrl);
        editor.putString(verifyingCodeKey, verifyingCode);
        editor.putInt(totalRewardKey, totalReward);
        editor.putString(twCheckKey, rewardHash);

        editor.commit();
    }

    @Override
    protected void finalize() throws Throwable {
        writePrefs();
        super.finalize();
    }
}

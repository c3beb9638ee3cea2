/*
 * Calls the app's rules directly rather than through the screens. The private
 * ServerRequests.handleError is invoked by reflection, and a LocalBroadcastManager receiver
 * collects what it sends into received, which each call clears and reads after idling the main
 * looper. The other tests build OfferItem rows with offer() and inspect the database, the log and
 * the validator straight after the call.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ixletro.rewards.app.fragments.RewardGettingFragment;
import com.ixletro.rewards.app.model.OfferItem;
import com.ixletro.rewards.app.network.ServerRequests;
import com.ixletro.rewards.app.network.ServerResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The rules that the screens rest on: server statuses, the credit check's windows, the reward total, the database, the e-mail check. */
public class RulesTest extends AppTestBase {
    /**
     * Milliseconds in an hour, used for the install times in the credit-check test.
     */
    static final long HOUR = 3600000L;

    final List<Intent> received = new ArrayList<Intent>();

    /**
     * Returns the first broadcast that handleError sends for a 200 reply with the given body, or
     * null if it sends none. Idling is needed because LocalBroadcastManager delivers on the main
     * looper.
     */
    Intent handleError(Context context, String body) throws Exception {
        received.clear();
        ServerResponse response = new ServerResponse();
        response.statusCode = 200;
        response.body = body;
        Method method = ServerRequests.class.getDeclaredMethod("handleError", ServerResponse.class, Context.class);
        method.setAccessible(true);
        method.invoke(null, response, context);
        shadowOf(Looper.getMainLooper()).idle();
        return received.isEmpty() ? null : received.get(0);
    }

    @Test
    public void serverStatusesBecomeTheirBroadcasts() throws Exception {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        // The filter must list every action asserted below; a broadcast with any other action
        // would not be received and would read as null.
        for (String action : new String[]{"err_invalid_input_params", "show_toast", "dont_get_400_credits", "show_simple_alert",
                "load_new_app", "logout_with_alert", "no_internet_close", "no_internet"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        assertEquals("err_invalid_input_params", handleError(app, "{\"status\":60}").getAction());
        Intent toast = handleError(app, "{\"status\":191}");
        assertEquals(app.getString(R.string.not_enough_credits), toast.getStringExtra("msg"));
        // For 191 only the extras are checked: msg holds the not_enough_credits text and length is
        // 1.
        assertEquals(1, toast.getIntExtra("length", 0));
        assertEquals(app.getString(R.string.err_account_blocked), handleError(app, "{\"status\":30}").getStringExtra("msg"));
        assertEquals("show_simple_alert", handleError(app, "{\"status\":190}").getAction());
        Intent newApp = handleError(app, "{\"status\":31,\"data\":{\"message\":\"m\",\"link\":\"l\"}}");
        assertEquals("load_new_app", newApp.getAction());
        assertEquals("l", newApp.getStringExtra("link"));
        // Status 31 without a link in data sends nothing.
        assertNull(handleError(app, "{\"status\":31,\"data\":{\"message\":\"m\"}}"));
        assertEquals("bye", handleError(app, "{\"status\":4,\"errorMessage\":\"bye\"}").getStringExtra("msg"));
        // Status 4 still logs out with an alert when errorMessage is absent, leaving msg null.
        Intent logout = handleError(app, "{\"status\":4}");
        assertEquals("logout_with_alert", logout.getAction());
        assertNull(logout.getStringExtra("msg"));
        // An unknown status sends nothing, a JSON body with no status sends no_internet_close, and
        // a body that is not JSON sends no_internet.
        assertNull(handleError(app, "{\"status\":77}"));
        assertEquals("no_internet_close", handleError(app, "{\"data\":{}}").getAction());
        assertEquals("no_internet", handleError(app, "<html>Bad gateway</html>").getAction());

        // With the running MainActivity as the context, the same calls end in dialogs: status 3
        // shows the earn_400_coins dialog and a non-JSON body shows the no-connection one.
        MainActivity main = signIn();
        handleError(main, "{\"status\":3}");
        waitForDialog(app.getString(R.string.earn_400_coins));
        handleError(main, "<html>Bad gateway</html>");
        waitForDialog(app.getString(R.string.no_internet_connection));
    }

    /**
     * Builds an unsaved OfferItem with the fields these tests set; the type is passed as a raw
     * int.
     */
    static OfferItem offer(long id, int type, String packageName, long installTime, String owner) {
        OfferItem offer = new OfferItem();
        offer.setOfferId(id);
        offer.setType(type);
        offer.setPackageName(packageName);
        offer.setInstallTime(installTime);
        offer.setOwnerId(owner);
        return offer;
    }

    @Test
    public void creditCheckDropsOffersOutsideTheirWindowsAndKeepsAnUnpaidSecondStage() throws Exception {
        MainActivity main = signIn();
        String me = Account.getInstance(app).getAccountId();
        // com.example.missing is left out of the installed packages, so two offers point at a
        // package that is not installed.
        for (String name : new String[]{"com.example.late", "com.example.old", "com.example.other", "com.example.mine"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        long now = System.currentTimeMillis();
        OwnOffersDatabase db = OwnOffersDatabase.getInstance(app);
        // Six cases: 9001 is type 1 installed 20 minutes ago, 9002 and 9003 use the missing
        // package, 9004 is type 2 installed 99 hours ago, 501 belongs to another owner, and 502 is
        // this account's type 2 offer installed 75 hours ago. Only 502 should survive.
        db.saveOffer(offer(9001, 1, "com.example.late", now - 20 * 60000, me));
        db.saveOffer(offer(9002, 1, "com.example.missing", now, me));
        db.saveOffer(offer(9003, 2, "com.example.missing", now, me));
        db.saveOffer(offer(9004, 2, "com.example.old", now - 99 * HOUR, me));
        db.saveOffer(offer(501, 2, "com.example.other", now - 75 * HOUR, "someone-else"));
        db.saveOffer(offer(502, 2, "com.example.mine", now - 75 * HOUR, me));
        int before = serverSettings().getInt("total_credits");

        OwnOffersActivity.CreditCheckTask task = new OwnOffersActivity.CreditCheckTask(app);
        task.execute();
        // The task returns 0, pays no credits and posts no notification; 502 is kept even though
        // nothing was paid for it.
        assertEquals(Integer.valueOf(0), task.get(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        List<OfferItem> left = db.loadOffers();
        assertEquals(1, left.size());
        assertEquals(502, left.get(0).getOfferId());
        assertEquals(before, serverSettings().getInt("total_credits"));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void totalRewardGainsAreReportedOnlyWhileTheStoredHashMatches() {
        // Of the six updates, only three produce a log entry under the tag read below, in the
        // order and formatting of the expected list; reset() comes before the last update.
        Account account = Account.getInstance(app);
        account.updateTotalReward(100);
        account.updateTotalReward(100 + 30 * 250);
        account.updateTotalReward(100 + 70 * 250);
        account.updateTotalReward(100 + 72 * 250);
        account.updateTotalReward(50);
        account.reset();
        account.updateTotalReward(40 * 250);
        List<String> events = ShadowLog.getLogsForTag("AppsFlyer").stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("event credits 0.06", "event credits 0.07", "event credits 2.0"), events);
    }

    @Test
    public void databaseReplacesByOfferIdAndDeletesOnlyTheListed() {
        OwnOffersDatabase db = OwnOffersDatabase.getInstance(app);
        // Saving offer 1 a second time must replace its row rather than add one, and must keep the
        // verifying code and install time from the first save.
        OfferItem first = offer(1, 2, "com.example.a", 10, "7");
        first.setVerifyingCode("code");
        db.saveOffer(first);
        db.saveOffer(offer(2, 1, "com.example.b", 20, "7"));
        first.setFirstRewardReceived(true);
        db.saveOffer(first);
        List<OfferItem> offers = db.loadOffers();
        assertEquals(2, offers.size());
        OfferItem stored = offers.stream().filter(o -> o.getOfferId() == 1).findFirst().get();
        assertTrue(stored.isFirstRewardReceived());
        assertEquals("code", stored.getVerifyingCode());
        assertEquals(10, stored.getInstallTime());
        // Deleting the stored copy removes only offer 1; offer 2 keeps its default of false for
        // the first-reward flag.
        db.deleteOffers(List.of(stored));
        offers = db.loadOffers();
        assertEquals(1, offers.size());
        assertEquals(2, offers.get(0).getOfferId());
        assertFalse(offers.get(0).isFirstRewardReceived());
    }

    @Test
    public void paypalAddressCheck() {
        RewardGettingFragment form = new RewardGettingFragment();
        assertTrue(form.isValidEmail("me.you@example.com"));
        // Rejects an empty string, a dot at either end of the local part, two dots in a row, a
        // domain with no dot, a doubled @ and a string with no @.
        for (String bad : new String[]{"", ".me@example.com", "me.@example.com", "me..you@example.com", "me@example", "me@@example.com", "example.com."}) {
            assertFalse(bad, form.isValidEmail(bad));
        }
    }
}

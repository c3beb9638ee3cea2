/*
 * Exercises the own offers screen end to end: listing offers for apps not yet installed, taking an
 * offer, and the check that pays once the offered package appears, whether it runs on resume,
 * offline or from the alarm service. Packages are installed into Robolectric's package manager,
 * which both filters the list and triggers the reward. Taken offers persist in OwnOffersDatabase
 * between steps, and the tests inspect it, the server's account record by reflection, the
 * scheduled alarms and the posted notifications. Pausing or stopping the main screen's controller
 * decides which screen receives the payment dialog.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixletro.rewards.app.dialogs.NotificationHelper;
import com.ixletro.rewards.app.fragments.EarnMoreFragment;
import com.ixletro.rewards.app.model.OfferItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The own offers screen, the offer credit check and the notifications. */
public class OwnOffersTest extends AppTestBase {
    /**
     * Package names of the two offers the server lists; an installed one is left off the list, and
     * installing it after taking its offer earns the reward.
     */
    static final String PUZZLE = "com.example.puzzlequest", WEATHER = "com.example.dailyweather";
    /**
     * One hour in milliseconds, for the two-stage offer's timings.
     */
    static final long HOUR = 3600000L;

    /**
     * The signed-in main screen, replaced in openOwnOffers by the one built through mainController
     * so dialogs can be matched against it.
     */
    MainActivity main;
    /**
     * Drives main's lifecycle, so tests can pause or stop it to change where dialogs and
     * notifications end up.
     */
    ActivityController<MainActivity> mainController;

    /**
     * Registers a package with Robolectric's package manager, so the app sees it as installed.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    ActivityController<OwnOffersActivity> openOwnOffers() throws Exception {
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("first_launch", false).commit();
        main = signIn();
        // A second main screen built through a controller gives the tests a lifecycle they can
        // drive; it takes the place of the one from signIn.
        mainController = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        main = mainController.get();
        ActivityController<OwnOffersActivity> own = launch(new Intent(main, OwnOffersActivity.class));
        // Loading has ended once exactly one offer is listed and the loading dialog is gone; every
        // caller installs one of the two packages first.
        waitFor("offers", () -> own.get().offers.size() == 1 && !own.get().loadingDialog.isShowing());
        return own;
    }

    /** Taps the offer's row and the dialog's earn button. */
    void takeOffer(OwnOffersActivity own) {
        ListView list = (ListView) own.findViewById(R.id.offer_list);
        // Position 1 is the first offer, because position 0 holds the list's title row.
        list.performItemClick(null, 1, 1);
        Dialog dialog = latestDialog();
        click(dialog, R.id.notice_button_ok);
        assertFalse(dialog.isShowing());
    }

    static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog's context may be wrapped, so unwrapping until an Activity is reached shows
        // which screen displays it.
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    Object serverAccount() throws Exception {
        return ((Map<?, ?>) field(server, "accounts")).get(Account.getInstance(app).getAccountId());
    }

    @Test
    public void listTapClickAlarmRefreshAndReferFriends() throws Exception {
        install(WEATHER);
        ActivityController<OwnOffersActivity> controller = openOwnOffers();
        OwnOffersActivity own = controller.get();
        assertEquals("Puzzle Quest", own.offers.get(0).title);
        // With the weather app installed only Puzzle Quest is offered, and the adapter counts it
        // plus the title row.
        assertEquals(2, ((ListView) own.findViewById(R.id.offer_list)).getAdapter().getCount());

        ListView list = (ListView) own.findViewById(R.id.offer_list);
        View title = list.getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A real tap at the centre of the title row, down then up, must open no dialog even
            // after a second of looper time.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, title.getWidth() / 2f, title.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the title row opens nothing", latestDialogShowing());
        list.performItemClick(null, 1, 1);
        Dialog dialog = latestDialog();
        assertEquals("Puzzle Quest", dialogText(dialog, R.id.title));
        assertEquals("Earn 150 credits", ((Button) dialog.findViewById(R.id.notice_button_ok)).getText().toString());
        click(dialog, R.id.notice_button_ok);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.puzzlequest",
                shadowOf(own).getNextStartedActivity().getDataString());
        // The click reaches the server under offer id 501, which is also the id stored locally
        // with the account as owner.
        waitFor("click counted", () -> {
            try {
                return ((Set<?>) field(serverAccount(), "clicks")).contains("501");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        List<OfferItem> stored = OwnOffersDatabase.getInstance(app).loadOffers();
        assertEquals(501, stored.get(0).getOfferId());
        assertEquals(Account.getInstance(app).getAccountId(), stored.get(0).getOwnerId());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Taking the offer schedules the check alarm more than nine minutes ahead.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 9 * 60000);

        // With both apps installed, a refresh leaves nothing to offer and the list falls back to
        // its empty view.
        install(PUZZLE);
        own.findViewById(R.id.refresh_offers).performClick();
        waitFor("empty list", () -> own.offers.isEmpty() && !own.loadingDialog.isShowing());
        assertEquals(own.findViewById(R.id.empty), list.getEmptyView());

        // Refer friends closes this screen, and after 200 ms of main looper time main shows the
        // Earn More tab.
        own.findViewById(R.id.refer_friends).performClick();
        assertTrue(own.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EarnMoreFragment);
    }

    @Test
    public void offersRefusedInAnErrorReplyAreToldOnTheMainScreen() throws Exception {
        main = signIn();
        // Status 30 in a 403 reply is told as a blocked account by toast, and the list stays
        // empty.
        replyEverywhere(403, "{\"status\":30}");
        ActivityController<OwnOffersActivity> own = launch(new Intent(main, OwnOffersActivity.class));
        RewardsTest.waitForToast(app.getString(R.string.err_account_blocked));
        waitFor("loading ends", () -> !own.get().loadingDialog.isShowing());
        assertTrue(own.get().offers.isEmpty());
    }

    @Test
    public void installedOfferIsPaidOnResumeWithTheAlertOnTheOwnOffersScreen() throws Exception {
        install(WEATHER);
        ActivityController<OwnOffersActivity> controller = openOwnOffers();
        // Pausing main leaves own offers as the only resumed screen, so the payment alert belongs
        // to it.
        mainController.pause();
        takeOffer(controller.get());
        install(PUZZLE);
        int before = Account.getInstance(app).getCreditsCount();
        // Pausing and resuming runs the check: the offer's package is now installed, so 150
        // credits are added and the stored offer is removed.
        controller.pause().resume();
        Dialog alert = waitForDialog(app.getString(R.string.you_just_received) + " 150 " + app.getString(R.string.credits) + "!");
        assertEquals(controller.get(), owner(alert));
        assertEquals(before + 150, Account.getInstance(app).getCreditsCount());
        assertTrue(OwnOffersDatabase.getInstance(app).loadOffers().isEmpty());
    }

    @Test
    public void alarmChecksInBackgroundAndNotifiesThatOpensTheMainScreen() throws Exception {
        install(WEATHER);
        ActivityController<OwnOffersActivity> controller = openOwnOffers();
        takeOffer(controller.get());
        controller.pause().stop();
        mainController.pause().stop();
        install(PUZZLE);

        // Delivers the alarm directly; the receiver starts AlarmService, which is then created and
        // run by hand.
        new AlarmReceiver().onReceive(app, new Intent(app.getString(R.string.alarm_action)));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        ServiceController<AlarmService> alarm = Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The background check posts notification 2 carrying the amount, then stops its service.
        waitFor("notification", () -> shadowOf(nm).getNotification(2) != null);
        Notification notification = shadowOf(nm).getNotification(2);
        assertTrue(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("150"));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        shadowOf(app).clearNextStartedActivities();
        // The tap carries the refresh type and opens main, which must stay open and start nothing
        // else.
        assertEquals(NotificationHelper.TYPE_REFRESH, tap.getStringExtra(NotificationHelper.EXTRA_TYPE_KEY));
        MainActivity opened = start(tap);
        assertFalse(opened.isFinishing());
        assertNull(shadowOf(opened).getNextStartedActivity());
    }

    @Test
    public void offlineCheckTellsThatCreditsWaitAndItsNotificationOpensOwnOffers() throws Exception {
        install(WEATHER);
        ActivityController<OwnOffersActivity> controller = openOwnOffers();
        takeOffer(controller.get());
        install(PUZZLE);
        // Offline, the resume check shows that the credits are waiting instead of paying.
        setOnline(false);
        controller.pause().resume();
        click(waitForDialog(app.getString(R.string.can_get_credits)), R.id.notice_button_ok);

        // With main stopped, the same check posts the notification under NOTIFICATION_ID, and the
        // offer stays stored.
        mainController.pause().stop();
        controller.pause().resume();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID) != null);
        assertEquals(1, OwnOffersDatabase.getInstance(app).loadOffers().size());
        PendingIntent offerwall = shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID).contentIntent;
        Intent tap = shadowOf(offerwall).getSavedIntent();
        setOnline(true);
        // Credits paid meanwhile by the alarm post a second notification; the first still opens
        controller.pause().stop();
        new AlarmReceiver().onReceive(app, new Intent(app.getString(R.string.alarm_action)));
        Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor("refresh notification", () -> shadowOf(nm).getNotification(2) != null);
        // Posting notification 2 must not cancel the first notification's pending intent.
        assertFalse(shadowOf(offerwall).isCanceled());
        shadowOf(app).clearNextStartedActivities();
        // That intent opens the own offers screen both from a fresh main and when delivered to the
        // running main as a new intent.
        MainActivity opened = start(tap);
        nextStarted(opened, OwnOffersActivity.class);
        mainController.restart().resume();
        mainController.newIntent(tap);
        nextStarted(mainController.get(), OwnOffersActivity.class);
    }

    @Test
    public void typeTwoOfferPaysAtInstallThenAgainFrom74HoursWithTheDialogOnMain() throws Exception {
        install(PUZZLE);
        ActivityController<OwnOffersActivity> controller = openOwnOffers();
        // With the puzzle app installed only Daily Weather is offered, an offer that pays in two
        // stages, as traced below.
        assertEquals("Daily Weather", controller.get().offers.get(0).title);
        takeOffer(controller.get());
        install(WEATHER);
        controller.pause().resume();
        Dialog dialog = waitForDialog(app.getString(R.string.you_just_received) + " 100 " + app.getString(R.string.credits) + "!");
        // Main is resumed here, so the 100-credit dialog goes to main and not to own offers.
        assertEquals(main, owner(dialog));
        waitFor("first stage", () -> OwnOffersDatabase.getInstance(app).loadOffers().get(0).isFirstRewardReceived());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // After the first stage the next alarm is set more than 73 hours ahead.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 73 * HOUR);
        waitFor("paid once", () -> {
            try {
                // 120 is the 20 from sign-in plus the first 100.
                return serverSettings().getInt("total_credits") == 120;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        OfferItem stored = OwnOffersDatabase.getInstance(app).loadOffers().get(0);
        // Moving the install time 75 hours back puts it past the wait, so the next resume pays the
        // second 100, bringing the total to 220, and deletes the offer.
        stored.setInstallTime(System.currentTimeMillis() - 75 * HOUR);
        OwnOffersDatabase.getInstance(app).saveOffer(stored);
        controller.pause().resume();
        waitFor("second stage", () -> OwnOffersDatabase.getInstance(app).loadOffers().isEmpty());
        assertEquals(220, serverSettings().getInt("total_credits"));
    }
}

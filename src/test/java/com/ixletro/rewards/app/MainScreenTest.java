/*
 * Checks the main screen once signed in: the sync that fills the balance and the offer lists from
 * the server's settings, the tab bar and Back, and the dialogs for being offline, outdated,
 * blocked or logged out. Server data is shaped with useServer before the screen starts, or the app
 * is relaunched after the data changes, because the screen picks up settings when it syncs. The
 * static helpers here are also called from the other test classes.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.rewards.app.fragments.EarnMoreFragment;
import com.ixletro.rewards.app.fragments.OffersFragment;
import com.ixletro.rewards.app.fragments.RewardsFragment;
import com.ixletro.rewards.app.fragments.SettingsFragment;
import com.ixletro.rewards.app.network.ServerRequests;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The main screen's sync, tabs and Back, and the server's refusals. */
public class MainScreenTest extends AppTestBase {

    /**
     * The fragment in the container is the one the selected tab shows.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Collects titles row by row, skipping rows that have no offer_title view, so the list holds
     * only offer titles in screen order.
     */
    static List<String> offerTitles(MainActivity main, int container) {
        List<String> titles = new ArrayList<String>();
        ViewGroup rows = (ViewGroup) main.findViewById(container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.offer_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void syncShowsTheBalanceAndTheDailyBonusAnimatesIt() throws Exception {
        MainActivity main = signIn();
        // Right after sign-in the shown balance is still 0 although the server already holds 20,
        // the daily bonus.
        assertEquals("0", main.scoreCount.getText().toString());
        assertEquals(20, serverSettings().getInt("total_credits"));
        // The bonus text is a template in which xxx stands for the amount, here 20.
        click(waitForDialog(app.getString(R.string.daily_bonus).replace("xxx", "20")), R.id.notice_button_ok);
        // Dismissing the bonus starts an animation on the logo; the balance counts as settled only
        // when the text reads 20 and the animation has been cleared.
        assertNotNull(main.scoreLogo.getAnimation());
        waitFor("balance 20", () -> "20".equals(main.scoreCount.getText().toString()) && main.scoreLogo.getAnimation() == null);
        assertEquals(20, Account.getInstance(app).getCreditsCount());
    }

    @Test
    public void serverSettingsShapeTheScreen() throws Exception {
        useServer(data -> {
            data.put("latest_app_version", "2.0");
            // Setting these two sponsors to 0 drops Fyber from the app rows and leaves AdColony as
            // the only video row, while the newer latest version brings up the update notice.
            data.getJSONObject("sponsors").put("1", 0).put("7", 0);
        });
        MainActivity main = signIn();
        List<String> apps = offerTitles(main, R.id.app_offers_container);
        assertFalse(apps.toString(), apps.contains(app.getString(R.string.offer_fyber_title)));
        assertTrue(apps.contains(app.getString(R.string.offer_our_title)));
        assertEquals(List.of(app.getString(R.string.offer_ad_colony_title)), offerTitles(main, R.id.video_offers_container));

        Dialog update = waitForDialog(app.getString(R.string.need_update));
        click(update, R.id.notice_button_ok);
        // The update notice's OK opens the app's store page and closes the notice.
        assertEquals("https://play.google.com/store/apps/details?id=com.ixletro.rewards.app",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(update.isShowing());
    }

    @Test
    public void blockedAccountIsToldOnTappingAnOffer() throws Exception {
        // Listing the id the signed-in account receives marks it blocked at sync, so tapping an
        // offer only shows a toast and starts nothing.
        useServer(data -> data.put("blocked_account_ids", new JSONArray().put("1000")));
        MainActivity main = signIn();
        assertTrue(Account.getInstance(app).blocked);
        ((ViewGroup) main.findViewById(R.id.app_offers_container)).getChildAt(0).performClick();
        waitFor("toast", () -> app.getString(R.string.err_account_blocked).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineStartShowsTheNoInternetDialogWhoseRetryClosesOrSyncs() throws Exception {
        signIn();
        setOnline(false);
        // Starting while offline shows the no-connection dialog, and its OK finishes the screen
        // while still offline.
        MainActivity offline = start(launcherIntent());
        click(waitForDialog(app.getString(R.string.no_internet_connection)), R.id.notice_button_ok);
        assertTrue(offline.isFinishing());

        MainActivity retry = start(launcherIntent());
        Dialog dialog = waitForDialog(app.getString(R.string.no_internet_connection));
        // Going online before OK turns the same button into a retry that syncs and then shows the
        // server's total.
        setOnline(true);
        int before = serverSettings().getInt("total_credits");
        click(dialog, R.id.notice_button_ok);
        assertFalse(retry.isFinishing());
        waitFor("sync after retry", () -> !latestDialogShowing());
        assertEquals(String.valueOf(before), retry.scoreCount.getText().toString());
    }

    @Test
    public void tabsSwitchWithHighlightAndBackReturnsToOffersThenAsksToExit() throws Exception {
        MainActivity main = signIn();
        assertTrue(shown(main) instanceof OffersFragment);
        int[] tabs = {R.id.tab_rewards, R.id.tab_earn_more, R.id.tab_settings};
        Class<?>[] fragments = {RewardsFragment.class, EarnMoreFragment.class, SettingsFragment.class};
        int[] underlines = {R.id.tab_rewards_underline, R.id.tab_earn_more_underline, R.id.tab_settings_underline};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown(main)));
            assertEquals(1.0f, main.findViewById(tabs[i]).getAlpha(), 0);
            // Every tab other than offers dims the offers tab to half alpha and shows its own
            // underline.
            assertEquals(0.5f, main.findViewById(R.id.tab_affers).getAlpha(), 0);
            assertTrue(main.findViewById(underlines[i]).getVisibility() == android.view.View.VISIBLE);
        }
        // The first Back from another tab returns to offers, restoring its alpha and hiding the
        // settings underline, rather than leaving.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof OffersFragment);
        assertEquals(1.0f, main.findViewById(R.id.tab_affers).getAlpha(), 0);
        assertEquals(android.view.View.INVISIBLE, main.findViewById(R.id.tab_settings_underline).getVisibility());

        // On the offers tab Back asks to exit: cancel keeps the screen, OK finishes it.
        main.onBackPressed();
        Dialog exit = waitForDialog(app.getString(R.string.exit_approve));
        click(exit, R.id.notice_button_cancel);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(waitForDialog(app.getString(R.string.exit_approve)), R.id.notice_button_ok);
        assertTrue(main.isFinishing());
    }

    @Test
    public void oldAppGetsTheNewAppNoticeWithLinkAndClose() throws Exception {
        signIn();
        // Raising the minimum version to 2.0 makes the relaunched screen show a fixed message
        // whose OK opens the store and whose cancel finishes the screen.
        useServer(data -> data.put("minimum_app_version", "2.0"));
        MainActivity main = start(launcherIntent());
        String message = "This version is no longer supported. Please install the new app.";
        click(waitForDialog(main, message), R.id.notice_button_ok);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixletro.rewards.app",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.onBackPressed();
        main = start(launcherIntent());
        click(waitForDialog(main, message), R.id.notice_button_cancel);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unknownAccountIsLoggedOutWithTheServerMessage() throws Exception {
        signIn();
        // Swapping in a fresh server after sign-in leaves the stored account unknown to it, so the
        // next sync logs out with the session message and returns to login.
        useServer(data -> { });
        MainActivity main = start(launcherIntent());
        click(waitForDialog("Your session has ended. Please sign in again."), R.id.notice_button_ok);
        assertTrue(Account.getInstance(app).isTypeUnknown());
        nextStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusalInAnErrorReplyLogsOutToo() throws Exception {
        signIn();
        // A 401 reply with status 4 logs out as well, showing the errorMessage from the body.
        replyEverywhere(401, "{\"status\":4,\"errorMessage\":\"Signed in elsewhere\"}");
        MainActivity main = start(launcherIntent());
        click(waitForDialog(main, "Signed in elsewhere"), R.id.notice_button_ok);
        assertTrue(Account.getInstance(app).isTypeUnknown());
    }

    @Test
    public void callbackOnlineReachesTheServer() throws Exception {
        signIn();
        Object account = ((Map<?, ?>) field(server, "accounts")).get(Account.getInstance(app).getAccountId());
        ServerRequests.callbackOnline(app, Account.getInstance(app));
        // Passes once the server has recorded a lastOnline above 0; reflection throws a checked
        // exception, which the lambda rethrows as an AssertionError.
        waitFor("online_callback", () -> {
            try {
                return (Long) field(account, "lastOnline") > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}

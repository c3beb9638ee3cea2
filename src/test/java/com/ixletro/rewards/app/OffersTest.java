/*
 * Taps each row of the offers tab and checks what it opens: Fyber's offer wall for a result, the
 * own offers screen, the walls of the other providers seen through their log output, the two video
 * providers and the rate dialog. Every row goes through the server's isProxy check first, so a
 * proxy or an offline device stops the tap before anything starts. Outcomes are read from started
 * intents, toasts, Robolectric's captured log and the server's credit total.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.ixletro.rewards.app.dialogs.OffersManager.OfferType;
import com.jirbo.adcolony.j;
import com.sponsorpay.publisher.a_2;
import com.vungle.publisher.VunglePub;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The offers tab's rows, each after the proxy check, and rating the app. */
public class OffersTest extends AppTestBase {

    /**
     * Looks for the row in both containers and gives null when neither holds it, which the rate
     * test relies on after rating.
     */
    static View row(MainActivity main, OfferType type) {
        return row(main, type, R.id.app_offers_container, R.id.video_offers_container);
    }

    /**
     * Matches on the message's start, so messages with more text after the prefix still count.
     */
    static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting means a later wait for the same text needs a new toast, since the video steps
        // expect the no-video message several times.
        ShadowToast.reset();
    }

    @Test
    public void eachOfferRowOpensItsOfferAfterTheProxyCheck() throws Exception {
        MainActivity main = signIn();
        row(main, OfferType.FYBER).performClick();
        // Sign-in's own starts stay on the for-result list, so wait for the one that asks for a result
        waitFor("offer wall", () -> shadowOf(main).peekNextStartedActivityForResult().requestCode == 901);
        ShadowActivity.IntentForResult wall = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(a_2.ACTION_OFFER_WALL, wall.intent.getAction());
        // The same start is on the plain list too; popping it keeps the wait for the own offers
        // screen from seeing it.
        shadowOf(main).getNextStartedActivity();

        row(main, OfferType.OUR_SPONSOR).performClick();
        waitFor("own offers", () -> shadowOf(main).peekNextStartedActivity() != null);
        nextStarted(main, OwnOffersActivity.class);

        Object[][] walls = {{OfferType.SUPERSONIC, "Supersonic"}, {OfferType.PERSONA, "Persona"},
                {OfferType.AARKI, "Aarki"}, {OfferType.TOKEN_ADS, "Woobi"}};
        for (Object[] offer : walls) {
            row(main, (OfferType) offer[0]).performClick();
            waitFor(offer[1] + " shown", () -> logged((String) offer[1], "offer"));
        }
        // Six rows were tapped above, Fyber, the own offers and four walls, and each must have
        // made the isProxy request.
        assertTrue(ShadowLog.getLogsForTag("ServerRequests").stream().filter(log -> log.msg.equals("isProxy")).count() >= 6);
    }

    @Test
    public void videosPlayWhenReadyAndVungleWaitsFifteenMinutes() throws Exception {
        MainActivity main = signIn();
        // With 0 set for the zone the AdColony row toasts that there is no video; with 1 it shows
        // one.
        j.views("YOUR_ADCOLONY_ZONE_ID", 0);
        row(main, OfferType.AD_COLONY).performClick();
        waitForToast(app.getString(R.string.no_video_offers));
        j.views("YOUR_ADCOLONY_ZONE_ID", 1);
        row(main, OfferType.AD_COLONY).performClick();
        waitFor("AdColony video", () -> logged("AdColony", "video shown"));

        VunglePub.getInstance().adPlayable = false;
        row(main, OfferType.VUNGLE).performClick();
        waitForToast(app.getString(R.string.no_video_offers));
        VunglePub.getInstance().adPlayable = true;
        row(main, OfferType.VUNGLE).performClick();
        waitFor("Vungle ad", () -> logged("Vungle", "ad played"));
        // Right after a play, tapping again gives the no-video toast and no new play, even though
        // an ad is still marked playable.
        ShadowLog.clear();
        row(main, OfferType.VUNGLE).performClick();
        waitForToast(app.getString(R.string.no_video_offers));
        assertFalse(logged("Vungle", "ad played"));
    }

    @Test
    public void proxyBlockedAndOfflineStopTheOffer() throws Exception {
        // The server is kept so that proxy can be switched on in its data after sign-in, which it
        // would otherwise stop.
        Object proxyServer = useServer(data -> { });
        MainActivity main = signIn();
        ((org.json.JSONObject) field(proxyServer, "data")).put("proxy", 1);
        row(main, OfferType.OUR_SPONSOR).performClick();
        Dialog proxy = waitForDialog(app.getString(R.string.switch_off_proxy));
        assertNull(shadowOf(main).getNextStartedActivity());
        click(proxy, R.id.notice_button_ok);

        // Offline, the same row shows the no-connection dialog instead and still starts nothing.
        setOnline(false);
        row(main, OfferType.OUR_SPONSOR).performClick();
        assertNotNull(waitForDialog(app.getString(R.string.no_internet_connection)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rateUsPaysTheRatingOpensTheStoreAndLeavesTheList() throws Exception {
        MainActivity main = signIn();
        row(main, OfferType.RATE_US).performClick();
        waitFor("rate dialog", () -> latestDialogShowing() && latestDialog().findViewById(R.id.desc) != null);
        Dialog rate = latestDialog();
        assertEquals(app.getString(R.string.rate_us_text), dialogText(rate, R.id.desc));
        click(rate, R.id.notice_button_ok);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixletro.rewards.app",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Once rated, the rate row is gone from the list.
        assertNull(row(main, OfferType.RATE_US));
        waitFor("rating paid", () -> {
            try {
                return serverSettings().getInt("set_stars") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // 20 of the 70 come from sign-in, so the rating paid 50.
        assertEquals(70, serverSettings().getInt("total_credits"));
    }
}

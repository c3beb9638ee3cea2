/*
 * Clicks the offer row and checks the wall URL built from the account id. It then starts
 * TrialPayActivity itself and drives its WebViewClient by calling the client's callbacks directly.
 */
package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletro.rewards.app.dialogs.OffersManager.OfferType;

import org.junit.Test;

/** The offers tab opens the TrialPay web screen, which keeps http links, hands other schemes on and returns to its base page. */
public class TrialPayTest extends AppTestBase {

    @Test
    public void offersRowOpensTheWallThenLinksBasePageAndBack() throws Exception {
        MainActivity main = signIn();
        OffersTest.row(main, OfferType.TRIAL_PAY).performClick();
        waitFor("TrialPay screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent wall = nextStarted(main, TrialPayActivity.class);
        String base = "https://offerwall.trialpay.example/wall?sid=" + Account.getInstance(app).getAccountId() + "&tp=1&tp_base_page=1";
        assertEquals(base, wall.getDataString());
        TrialPayActivity screen = start(wall);
        WebView web = (WebView) screen.findViewById(R.id.web_view);
        assertEquals(base, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, base);
        // A later page also marked tp_base_page=1 leaves baseUrl at the first base page.
        client.onPageFinished(web, "https://offers.example/other?tp_base_page=1");
        assertEquals(base, screen.baseUrl);

        // An https link is loaded in the same WebView and reported as handled. A tpbowmarket link
        // instead starts an activity with a market link for the same id.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://offers.example/offer/7"));
        assertEquals("https://offers.example/offer/7", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "tpbowmarket://details?id=com.example.app"));
        assertEquals("market://details?id=com.example.app", shadowOf(screen).getNextStartedActivity().getDataString());

        // The first back press returns the WebView to the base page and keeps the screen open; the
        // second, with the base page current, finishes with RESULT_OK.
        screen.findViewById(R.id.back).performClick();
        assertEquals(base, shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}

package com.ixletro.rewards.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;

/** Job 24: the TrialPay web screen keeps http links, hands other schemes on and returns to its base page. */
public class TrialPayTest extends AppTestBase {

    @Test
    public void linksBasePageAndBack() throws Exception {
        String base = "https://offers.example/wall?tp_base_page=1";
        TrialPayActivity screen = start(new Intent(app, TrialPayActivity.class).setData(Uri.parse(base)));
        WebView web = (WebView) screen.findViewById(R.id.web_view);
        assertEquals(base, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, base);
        client.onPageFinished(web, "https://offers.example/other?tp_base_page=1");
        assertEquals(base, screen.baseUrl);

        assertTrue(client.shouldOverrideUrlLoading(web, "https://offers.example/offer/7"));
        assertEquals("https://offers.example/offer/7", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "tpbowmarket://details?id=com.example.app"));
        assertEquals("market://details?id=com.example.app", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.back).performClick();
        assertEquals(base, shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}

/*
 * Shows an offer page in a WebView. The page address comes from the intent's data, and page
 * loading and the back control are handled by helper classes that receive this activity and the
 * view.
 */
package com.ixletro.rewards.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Web screen for TrialPay offers: loads the URL it is started with and keeps the first base page
 * (tp_base_page=1) so that the back control can return to it.
 */
public class TrialPayActivity extends Activity {

    String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_pay);

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Set before the first load, so scripts already run on the starting page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TrialPayWebViewClient(this));
        findViewById(R.id.back).setOnClickListener(new TrialPayBackClickListener(this, webView));

        webView.loadUrl(getIntent().getDataString());
    }
}

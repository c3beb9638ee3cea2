/*
 * Back button handler for the TrialPay web view. If no base URL is recorded, or the current URL
 * contains tp_base_page=1, it sets RESULT_OK and finishes the activity. Otherwise it reloads the
 * recorded base URL and clears the web view's history.
 */
package com.ixletro.rewards.app;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.ixletro.rewards.app.utils.Logger;

class TrialPayBackClickListener implements View.OnClickListener {
    final TrialPayActivity activity;
    final WebView webView;

    TrialPayBackClickListener(TrialPayActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onClick(View view) {
        Logger.debug("TrialPayActivity", "onClick");
        if (activity.baseUrl == null || webView.getUrl().contains("tp_base_page=1")) {
            Logger.debug("TrialPayActivity", "onClick1");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Logger.debug("TrialPayActivity", "onClick2");
            webView.loadUrl(activity.baseUrl);
            webView.clearHistory();
        }
    }

}

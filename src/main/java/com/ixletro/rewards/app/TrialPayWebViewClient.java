/*
 * Keeps http and https links inside the TrialPay web view and hands any other scheme to the system
 * as an ACTION_VIEW intent. It also records the first finished page whose URL contains
 * tp_base_page=1 as the activity's baseUrl, which the back button returns to.
 */
package com.ixletro.rewards.app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletro.rewards.app.utils.Logger;

class TrialPayWebViewClient extends WebViewClient {
    final TrialPayActivity activity;

    TrialPayWebViewClient(TrialPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("TrialPayActivity", "shouldOverrideUrlLoading");
        // startsWith("http") also matches https. Returning true below means the web view never
        // loads a URL on its own, so in-view loads go through loadUrl here.
        if (url.startsWith("http")) {
            view.loadUrl(url);
        } else {
            String newUrl = url;
            if (url.startsWith("tpbow")) {
                newUrl = url.substring(5);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
            activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("TrialPayActivity", "onPageFinished: " + url);
        // Only the first matching page is kept; later base pages don't replace it.
        if (activity.baseUrl == null) {
            if (url.contains("tp_base_page=1")) {
                activity.baseUrl = url;
            }
        }
    }
}

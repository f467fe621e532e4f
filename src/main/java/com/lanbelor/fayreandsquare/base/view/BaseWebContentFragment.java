/*
 * Sets up a WebView for content fragments. showUrl turns on JavaScript, installs a client and
 * loads the page. The client's page callbacks then drive the host activity's loader through
 * showPageLoader.
 */
package com.lanbelor.fayreandsquare.base.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;

/**
 * Base for content screens that show a web page. Links followed on the page open in the same web
 * view, and the action bar loader is shown while a page loads.
 */
public class BaseWebContentFragment extends BaseContentFragment {

    /**
     * An empty or null url loads nothing.
     */
    protected void showUrl(String url, WebView webView) {
        // With no view, nothing is set up or loaded.
        if (webView == null) {
            return;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // A new client replaces any earlier one on each call. It is set even when no url is given,
        // so later loads keep the same behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this web view instead of a browser.
                view.loadUrl(url);
                // true marks the url as handled, since loadUrl above has already started it in
                // this view.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showPageLoader(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showPageLoader(false);
            }
        });

        if (url != null && !url.isEmpty()) {
            // The loader is shown before loading so it appears at once; onPageStarted shows it
            // again and onPageFinished hides it.
            showPageLoader(true);
            webView.loadUrl(url);
        }
    }

    // The page can finish after the fragment has left its activity, so a missing host is skipped.
    private void showPageLoader(boolean show) {
        if (getActivity() instanceof BaseContentActivity) {
            BaseContentActivity contentActivity = (BaseContentActivity) getActivity();
            if (show) {
                contentActivity.showLoader();
            } else {
                contentActivity.hideLoader();
            }
        }
    }
}

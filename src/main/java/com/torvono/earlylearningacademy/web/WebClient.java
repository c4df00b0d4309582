package com.torvono.earlylearningacademy.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.navigation.UrlToAofl;

/**
 * Keeps the URL of the page shown last, and hands app links (aofl:) to the app's navigation.
 */
public class WebClient extends WebViewClient {

    /** The page that a web screen shows now; empty until one has started. */
    public static String currentUrl = "";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Static, so all web views share it and the page started last wins.
        currentUrl = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // true stops the web view from loading the link; false lets it load.
        if (UrlToAofl.isAoflUri(url)) {
            // The web view must have been made with an activity context, or this cast fails.
            NavigationHelper.handleUri((Activity) view.getContext(), url);
            return true;
        }
        return false;
    }
}

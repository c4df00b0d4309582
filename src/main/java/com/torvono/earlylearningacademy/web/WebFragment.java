/*
 * Shows one web page in a fragment. The builder stores the URL in the fragment's arguments, and
 * onCreateView passes it through Config.constructUrl and loads the result into a new WebView with
 * JavaScript on and the app's WebClient. A fragment must be made by build(), since onCreateView
 * reads its arguments.
 */
package com.torvono.earlylearningacademy.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.utils.Config;
import com.torvono.earlylearningacademy.utils.Logger;

/**
 * A screen that shows one web page. A URL without a scheme is a path on the app's domain.
 */
public class WebFragment extends GenericFragment {
    private static final String TAG = WebFragment.class.getSimpleName();
    /**
     * The builder writes this key and onCreateView reads it; tests also read the "url" argument to
     * learn which page a screen asked for.
     */
    private static final String URL_KEY = "url";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String mUrl;

        public Builder initUrl(String url) {
            mUrl = url;
            return this;
        }

        public WebFragment build() {
            Bundle args = new Bundle();
            // If initUrl was never called, a null URL is stored and handed to constructUrl.
            args.putString(URL_KEY, mUrl);
            WebFragment fragment = new WebFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = Config.getInstance().constructUrl(getArguments().getString(URL_KEY));
        Logger.d(TAG, "onCreateView() url: " + url);

        // The WebView is the whole view, with no layout around it, so getView() on this fragment
        // returns the WebView itself.
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebClient());
        webView.loadUrl(url);
        return webView;
    }
}

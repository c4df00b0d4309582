package com.torvono.earlylearningacademy.utils;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;

/**
 * The app's server address (http:// and the host and port of string domain_url), against which
 * relative URLs resolve.
 */
public class Config {
    private static Config sInstance;
    private final String mDomain;

    private Config(String domain) {
        mDomain = domain;
    }

    public static synchronized Config getInstance() {
        if (sInstance == null) {
            // Built once, on first use; the scheme is always http, whatever domain_url holds.
            sInstance = new Config("http://" + CalleRelApplication.getInstance().getString(R.string.domain_url));
        }
        return sInstance;
    }

    /** A URL with a scheme as it is; a path on the app's domain as a full URL. */
    public String constructUrl(String url) {
        // Null is returned as null, and a URL that already has a scheme is returned unchanged.
        if (url == null || url.contains("://")) {
            return url;
        }
        // "home" and "/home" both become the domain plus "/home".
        return mDomain + (url.startsWith("/") ? "" : "/") + url;
    }
}

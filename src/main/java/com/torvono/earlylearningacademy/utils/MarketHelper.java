package com.torvono.earlylearningacademy.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the app store.
 */
public class MarketHelper {

    /** The store's intent for this app, or null when no store app can take it. */
    public static Intent getMarketIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity is null when no installed app takes market: links.
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }
}

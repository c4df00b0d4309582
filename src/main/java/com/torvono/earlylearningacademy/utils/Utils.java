/*
 * Collects stateless static helpers used across the app: cookie reading on the app's domain,
 * query-string and JSON conversion to maps, asset and resource lookup, number formatting, height
 * animations and printing. Most reach the application through CalleRelApplication.getInstance, so
 * the application must exist first. The cookie helpers build on each other: getCookieUrl names the
 * domain, getCookie reads one value from the web cookie store, and withInternationalCookie copies
 * that value into a URL.
 */
package com.torvono.earlylearningacademy.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.print.PrintManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.print.PrintHelper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Small static helpers shared by the app.
 */
public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * One shared generator for randInt rather than a new one per call.
     */
    private static final Random RANDOM = new Random();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean checkIfNull(Object o) {
        return o == null;
    }

    // ------------------------------------------------------------------ cookies

    /** The URL the app's cookies belong to: the app's domain. */
    public static String getCookieUrl() {
        // Built from the same domain_url string as Config, so the cookies the web view holds for
        // that domain are the ones read here.
        return "http://" + CalleRelApplication.getInstance().getString(R.string.domain_url);
    }

    public static String constructCookie(String key, String value) {
        return key + "=" + value + "; path=/";
    }

    /** The value of the app's cookie with the given name, or null. */
    public static String getCookie(String key) {
        String cookies = CookieManager.getInstance().getCookie(getCookieUrl());
        if (cookies != null) {
            // The cookie store returns "a=1; b=2"; each entry is split at its first "=" and
            // trimmed, and an entry with no name (eq 0) or no "=" (eq -1) is skipped.
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                if (eq > 0 && cookie.substring(0, eq).trim().equals(key)) {
                    return cookie.substring(eq + 1).trim();
                }
            }
        }
        return null;
    }

    /** The URL with the "international" cookie as a query parameter, for requests made outside the web view. */
    public static String withInternationalCookie(String url) {
        String international = getCookie("international");
        if (isEmpty(international) || url == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "international=" + Uri.encode(international);
    }

    // ------------------------------------------------------------------ maps

    public static HashMap<String, String> urlQueryParametersToMap(String url) {
        HashMap<String, String> map = new HashMap<>();
        Uri uri = Uri.parse(url);
        // For a name repeated in the query, only its first value is kept.
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** "a=1&b=2" as a table. */
    public static Hashtable<String, String> convertToHashtable(String args) {
        // The leading "?" makes the text a query that Uri can parse. Example: "a=1&b=2" gives
        // {a=1, b=2}.
        return new Hashtable<>(urlQueryParametersToMap("?" + args));
    }

    public static Map<String, String> JsonToMapStr(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into text, so numbers and nested objects come back as
            // strings.
            map.put(key, json.optString(key));
        }
        return map;
    }

    // ------------------------------------------------------------------ assets and resources

    public static String getStringFromAsset(String path) {
        try (InputStream in = CalleRelApplication.getInstance().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte blocks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8; a failed open or read is logged and yields null.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.e(TAG, "getStringFromAsset() " + path, e);
            return null;
        }
    }

    public static JSONObject getJSONFromAsset(String path) {
        try {
            return new JSONObject(getStringFromAsset(path));
        } catch (JSONException | NullPointerException e) {
            Logger.e(TAG, "getJSONFromAsset() " + path, e);
            return null;
        }
    }

    public static int getDrawableResourceId(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getRawResourceId(String name) {
        return getResourceId(name, "raw");
    }

    private static int getResourceId(String name, String type) {
        Context context = CalleRelApplication.getInstance();
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // ------------------------------------------------------------------ numbers and text

    /** The number with US grouping: 12345 is "12,345". */
    public static String format(int number) {
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    /** A random number from min to max, both included. */
    public static int randInt(int min, int max) {
        // Example: randInt(1, 6) calls nextInt(6), giving 0 to 5, then adds 1 for 1 to 6; when max
        // is below min, nextInt throws.
        return RANDOM.nextInt(max - min + 1) + min;
    }

    /** The number in words, up to 99; larger numbers stay digits. */
    public static String numberToText(Context context, int number) {
        String[] ones = context.getResources().getStringArray(R.array.ntt_ones);
        String[] tens = context.getResources().getStringArray(R.array.ntt_tens);
        if (number < 0 || number > 99) {
            return String.valueOf(number);
        }
        // Numbers below the length of ntt_ones are taken directly from that array.
        if (number < ones.length) {
            return ones[number];
        }
        // Example: 42 gives tens[4], a hyphen and ones[2]; 40 gives tens[4] alone.
        return tens[number / 10] + (number % 10 == 0 ? "" : "-" + ones[number % 10]);
    }

    /** The file's extension ("mp4" of ".../movie.mp4?x=1"), or "" when it has none. */
    public static String getFileTypeFromFilePath(String path) {
        String name = Uri.parse(path).getLastPathSegment();
        // A path with no segments gives a null name and so ""; a last segment with no dot also
        // gives "", and the query never counts because only the last path segment is examined.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    // ------------------------------------------------------------------ views and system

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(CalleRelApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Shows the view by growing it to targetHeight. */
    public static void expand(final View v, int duration, int targetHeight) {
        // The height is set to 0 before the view is shown, so it does not appear at full size
        // before the animation starts.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, duration, 0, targetHeight, null);
    }

    /** Shrinks the view to nothing and hides it. */
    public static void collapse(final View v, int duration) {
        // Starts from the view's current laid-out height.
        animateHeight(v, duration, v.getHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE after the animation ends, so the view stops taking layout space; its height
                // param is left at 0.
                v.setVisibility(View.GONE);
            }
        });
    }

    private static void animateHeight(final View v, int duration, int from, final int to, AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Each frame writes the animated height and sets the params again so the view is
                // laid out anew; after expand the height stays fixed at targetHeight.
                params.height = (Integer) animation.getAnimatedValue();
                v.setLayoutParams(params);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Prints a picture (data is a Base64 image) or a page (data is a URL or HTML).
     */
    public static void print(final FragmentActivity activity, String data, boolean isBitmap) {
        final String jobName = activity.getString(R.string.app_name);
        if (isBitmap) {
            // The image arrives as Base64 text and is decoded to bytes, then to a bitmap that
            // PrintHelper hands to the system print dialog.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            new PrintHelper(activity).printBitmap(jobName, bitmap);
            return;
        }
        final WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing waits for the page to finish loading, since the print adapter renders
                // the web view's current content.
                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), null);
            }
        });
        // Only http and https URLs are loaded as pages; any other text is loaded as HTML markup.
        if (URLUtil.isNetworkUrl(data)) {
            webView.loadUrl(data);
        } else {
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }
}

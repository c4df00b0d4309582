/*
 * Forwards each log call to android.util.Log under the same tag; large splits a long text so that
 * every piece fits in one log line.
 */
package com.torvono.earlylearningacademy.utils;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class Logger {
    private static final int CHUNK = 4000;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /** Logs a text too long for one log line in pieces. */
    public static void large(String tag, String label, String text) {
        // Example: 9000 characters log as pieces of 4000, 4000 and 1000, each prefixed with label;
        // an empty text logs nothing and a null text throws.
        for (int i = 0; i < text.length(); i += CHUNK) {
            Log.d(tag, label + text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }
}

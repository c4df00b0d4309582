/*
 * Wraps one SharedPreferences file, picked by the constructor, with typed getters that fall back
 * to a default and setters that each write one key.
 */
package com.torvono.earlylearningacademy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes one shared preferences file: the app's default one, or a named one.
 */
public class SharedPref {
    private final SharedPreferences mPrefs;

    public SharedPref(Context context) {
        // The app-wide default preferences file, shared with any other code that reads the default
        // preferences.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPref(Context context, String fileName) {
        // A file of the given name, readable only by this app.
        mPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        // Reading a key stored under another type throws ClassCastException rather than returning
        // defValue.
        return mPrefs.getBoolean(key, defValue);
    }

    public int getIntPref(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public long getLongPref(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public String getStringPref(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setPref(String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees the new value, and
        // writes to disk in the background.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void setPref(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void setPref(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void setPref(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}

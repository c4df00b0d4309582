/*
 * Stand-in for the AppsFlyer SDK's static AppsFlyerLib (an app-install attribution service, i.e.
 * an ad service; not rebuilt). It only records the calls that appsflyer/AppsFlyerController makes.
 * It sends nothing and never calls the conversion listener back, as it has no attribution data.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {
    /** Every call made, in order, as "method(args)". */
    public static final List<String> calls = new ArrayList<>();

    public static void setCurrencyCode(String code) {
        calls.add("setCurrencyCode(" + code + ")");
    }

    public static void sendTracking(Context context) {
        calls.add("sendTracking()");
    }

    public static void setAppsFlyerKey(String key) {
        calls.add("setAppsFlyerKey(" + key + ")");
    }

    public static void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        calls.add("registerConversionListener()");
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        calls.add("sendTrackingWithEvent(" + eventName + ", " + eventValue + ")");
    }

    public static void setCustomerUserId(String id) {
        calls.add("setCustomerUserId(" + id + ")");
    }
}

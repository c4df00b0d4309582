/*
 * Wraps the AppsFlyer attribution library in a lazily created singleton. init(Context) must run
 * first. It stores the Context and configures the library: USD as the currency, the dev key from
 * resources, tracking started, and a listener that only logs conversion and attribution results.
 * getInstance() refuses to return the instance until a Context has been stored. The event,
 * currency and customer-id methods then forward to static library calls, and sendEvent uses the
 * stored Context.
 */
package com.torvono.earlylearningacademy.appsflyer;

import android.content.Context;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.utils.Logger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.DebugLogQueue;

import java.util.Map;

public class AppsFlyerController {

    private Context context;

    final String TAG = AppsFlyerController.class.getSimpleName();

    /**
     * The holder class is loaded only on first access, so the instance is created lazily, and
     * class initialization guarantees a single instance without locking.
     */
    private static class Holder {
        private static final AppsFlyerController INSTANCE = new AppsFlyerController();
    }

    private AppsFlyerController() {
    }

    /**
     * Each call replaces the stored Context and runs the whole setup again, so a second call
     * registers another listener. Passing null fails at the getString call during setup.
     */
    public static void init(Context c) {
        Holder.INSTANCE.context = c;
        Holder.INSTANCE.initAppsFlyerLib();
    }

    /**
     * Sets the default currency, sets the dev key from resources, starts tracking and registers
     * the attribution callbacks. Everything uses the Context passed to init().
     */
    private void initAppsFlyerLib() {

        AppsFlyerLib.setCurrencyCode("USD");
        AppsFlyerLib.setAppsFlyerKey(context.getString(R.string.appsflyer_dev_key));
        AppsFlyerLib.sendTracking(context);
        AppsFlyerLib.registerConversionListener(context, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                DebugLogQueue.getInstance().push("\nGot conversion data from server");
                for (String attrName : conversionData.keySet()) {
                    Logger.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String error) {
                Logger.d(TAG, "onInstallConversionFailure() error: " + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                printMap(attributionData);
            }

            @Override
            public void onAttributionFailure(String error) {
                Logger.d(TAG, "onAttributionFailure() error: " + error);
            }

            private void printMap(Map<String, String> map) {
                for (String key : map.keySet()) {
                    Logger.d(TAG, key + "=" + map.get(key));
                }
            }
        });
    }

    /**
     * Throws until init() has stored a Context, so a caller gets an error here rather than a null
     * Context inside sendEvent().
     */
    public static AppsFlyerController getInstance() {
        if (Holder.INSTANCE.context == null)
            throw new IllegalArgumentException("Please call init(context) before calling getInstance()");

        return Holder.INSTANCE;
    }

    public void sendEvent(String action, String label) {
        AppsFlyerLib.sendTrackingWithEvent(context, action, label);
    }

    /**
     * Overrides the USD default applied during init().
     */
    public void setCurrency(String currencyCode) {
        AppsFlyerLib.setCurrencyCode(currencyCode);
    }

    public void setCustomerId(String id) {
        AppsFlyerLib.setCustomerUserId(id);
    }
}

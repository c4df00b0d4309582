/*
 * Stand-in for the AppsFlyer SDK's conversion callback interface (an ad service; not rebuilt):
 * the four callbacks that appsflyer/AppsFlyerController implements. The stand-in never calls them.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}

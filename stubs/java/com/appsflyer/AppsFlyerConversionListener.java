package com.appsflyer;

import java.util.Map;

/** Stand-in for AppsFlyer's conversion listener; the stand-in never has conversion data to give. */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);
    void onInstallConversionFailure(String errorMessage);
    void onAppOpenAttribution(Map<String, String> conversionData);
    void onAttributionFailure(String errorMessage);
}

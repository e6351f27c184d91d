package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK: sends nothing anywhere. It keeps each tracked event as
 * "name params" in {@link #events} (while tracking is on) and the user id it is given.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public final List<String> events = new ArrayList<>();
    public String customerUserId;
    private boolean trackingDisabled;
    /**
     * A new random id in each process, where the real SDK keeps one id for the install.
     */
    private final String uid = UUID.randomUUID().toString();

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public void setCollectIMEI(boolean collect) {}
    public void setAndroidIdData(String androidId) {}
    public void setCustomerUserId(String id) { customerUserId = id; }
    public void enableUninstallTracking(String senderId) {}
    public void sendDeepLinkData(Activity activity) {}
    public void setDebugLog(boolean debug) {}
    public String getAppsFlyerUID(Context context) { return uid; }
    public String getSdkVersion() { return "stand-in"; }
    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {}
    public void startTracking(Application application) {}
    public void setDeviceTrackingDisabled(boolean disabled) { trackingDisabled = disabled; }
    public void setUserEmails(AppsFlyerProperties.EmailsCryptType type, String... emails) {}

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        if (!trackingDisabled) events.add(name + " " + values);
    }
}

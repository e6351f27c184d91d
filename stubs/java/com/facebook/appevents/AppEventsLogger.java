package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;

/** Stand-in for Facebook's AppEventsLogger: sends nothing; each logged event is kept in {@link #events}. */
public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }
    /**
     * Does nothing here; the real call logs the app's activation and starts automatic event
     * logging.
     */
    public static void activateApp(Application application) {}

    public void logEvent(String name) { logEvent(name, null); }
    public void logEvent(String name, double value, Bundle params) { add(name + " " + value, params); }
    public void logEvent(String name, Bundle params) { add(name, params); }
    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        add("fb_mobile_purchase " + amount + " " + currency, params);
    }

    private static void add(String head, Bundle params) {
        StringBuilder b = new StringBuilder(head).append(" {");
        if (params != null) {
            String sep = "";
            for (String key : new TreeSet<>(params.keySet())) {
                b.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        events.add(b.append('}').toString());
    }
}

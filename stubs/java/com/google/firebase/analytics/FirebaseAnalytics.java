/*
 * Session durations and setCurrentScreen are ignored here, and logEvent keeps event names that the
 * real SDK would reject as invalid and drop.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics: sends nothing anywhere. It keeps each logged event as
 * "name params" in {@link #events} while collection is on.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> events = new ArrayList<>();
    private boolean enabled = true;

    public static final class Event {
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
    }

    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setMinimumSessionDuration(long ms) {}
    public void setSessionTimeoutDuration(long ms) {}
    public void setAnalyticsCollectionEnabled(boolean on) { enabled = on; }
    public void setCurrentScreen(Activity activity, String name, String className) {}

    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        StringBuilder b = new StringBuilder(name).append(" {");
        if (params != null) {
            String sep = "";
            for (String key : new java.util.TreeSet<>(params.keySet())) {
                b.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        events.add(b.append('}').toString());
    }
}

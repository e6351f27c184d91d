/*
 * Unlike the real helper, which binds to the Play billing service and checks each receipt's
 * signature against the public key, setup here always succeeds, the key is never used, and order
 * ids, tokens and receipts are made locally. The purchase and owned maps are static, so every
 * helper in the process sees the same purchases.
 */
package com.android.vending.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing helper. There is no store here: it lists any product
 * it is asked for at one price, and it answers every purchase as unpaid (the user cancelled),
 * unless a test's own call to {@link #payNextPurchase} said the next purchase of that product is
 * paid. Owned purchases live in this process until they are consumed. A purchase opens the stand-in
 * purchase page, and its answer comes when that page closes; other answers arrive on the main
 * thread, as the real helper's do.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    private static final Map<String, String> paidNext = new HashMap<>();
    private static final Map<String, Purchase> owned = new HashMap<>();
    private static int orderCount;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> knownTypes = new HashMap<>();
    private boolean setupDone, disposed, asyncInProgress;
    private int pendingRequest = -1;
    private Runnable pendingAnswer;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface QueryIAPListFinishedListener { void onQueryIAPListFinished(int result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    public IabHelper(Context context, String base64PublicKey) {}

    /** Test hook: the next purchase flow for this product is paid instead of cancelled. */
    public static synchronized void payNextPurchase(String sku, String itemType) { paidNext.put(sku, itemType); }

    public void enableDebugLogging(boolean enable) {}

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        setupDone = true;
        main.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryIAPListAsync(final String itemType, final List<String> skus, final QueryIAPListFinishedListener listener) {
        checkReady();
        final Inventory inv = new Inventory();
        // Every product is sold as a consumable; a subscription exists only once a test has paid one.
        for (String sku : skus) {
            if ("inapp".equals(itemType) || "subs".equals(typeOf(sku))) {
                inv.skuMap.put(sku, SkuDetails.of(sku, itemType));
                knownTypes.put(sku, itemType);
            }
        }
        main.post(() -> listener.onQueryIAPListFinished(BILLING_RESPONSE_RESULT_OK, inv));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkReady();
        if (asyncInProgress) throw new IllegalStateException("Another async operation is in progress.");
        asyncInProgress = true;
        final Inventory inv = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase p : owned.values()) {
                inv.purchaseMap.put(p.getSku(), p);
                inv.skuMap.put(p.getSku(), SkuDetails.of(p.getSku(), p.getItemType()));
            }
        }
        main.post(() -> {
            asyncInProgress = false;
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
        });
    }

    /**
     * Unlike the real helper, this does not mark an async operation as started, so another call in
     * progress never makes it throw.
     */
    public void launchPurchaseFlow(Activity act, final String sku, final String itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String payload, Bundle extraParams) {
        checkReady();
        IabResult result;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (owned.containsKey(sku)) {
                result = new IabResult(7, failure(7, "Item already owned.", sku, payload));
            } else if (itemType.equals(paidNext.remove(sku))) {
                try {
                    String id = "GPA.STANDIN-" + (++orderCount);
                    purchase = new Purchase(itemType, new JSONObject().put("orderId", id).put("packageName", act.getPackageName())
                            .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", payload).put("purchaseToken", "token-" + id).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                owned.put(sku, purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } else {
                result = new IabResult(IABHELPER_USER_CANCELLED, failure(IABHELPER_USER_CANCELLED, "User cancelled.", sku, payload));
            }
        }
        final IabResult r = result;
        final Purchase p = purchase;
        // The answer comes back through handleActivityResult when the purchase page closes.
        pendingRequest = requestCode;
        pendingAnswer = () -> listener.onIabPurchaseFinished(r, p);
        act.startActivityForResult(new Intent(act, PurchaseActivity.class).putExtra("sku", sku), requestCode);
    }

    public void launchConsumeFlow(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkReady();
        final IabResult result;
        synchronized (IabHelper.class) {
            if (!"inapp".equals(purchase.getItemType())) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
            } else if (owned.remove(purchase.getSku()) == null) {
                result = new IabResult(8, "Item not owned: " + purchase.getSku());
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }
        }
        main.post(() -> listener.onConsumeFinished(purchase, result));
    }

    /**
     * The real helper reads the response code, receipt and signature from the returned intent;
     * this one ignores resultCode and data and runs the answer fixed at launch.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pendingRequest || pendingAnswer == null) return false;
        Runnable answer = pendingAnswer;
        pendingAnswer = null;
        pendingRequest = -1;
        answer.run();
        return true;
    }

    public void flagEndAsync() { asyncInProgress = false; }

    /**
     * Only sets a flag, where the real helper unbinds from the billing service.
     */
    public void dispose() { disposed = true; }

    private String typeOf(String sku) {
        synchronized (IabHelper.class) {
            Purchase p = owned.get(sku);
            return p != null ? p.getItemType() : paidNext.get(sku);
        }
    }

    private void checkReady() {
        if (!setupDone || disposed) throw new IllegalStateException("IAB helper is not set up.");
    }

    /** Failure messages are JSON carrying the response code, the product and its payload. */
    private static String failure(int response, String message, String sku, String payload) {
        try {
            return new JSONObject().put("response", response).put("message", message)
                    .put("productId", sku).put("payload", payload).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

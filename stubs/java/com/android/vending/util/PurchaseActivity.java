package com.android.vending.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Google Play's purchase page: it has nothing to pay with, so it closes at once and
 * the helper gives the answer it already decided (unpaid, unless a test said otherwise).
 */
public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}

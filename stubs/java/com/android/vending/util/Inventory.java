package com.android.vending.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the billing helper's Inventory: product details and owned purchases by SKU. */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new LinkedHashMap<>();
    final Map<String, Purchase> purchaseMap = new LinkedHashMap<>();

    public SkuDetails getSkuDetails(String sku) { return skuMap.get(sku); }
    public List<Purchase> getAllPurchases() { return new ArrayList<>(purchaseMap.values()); }
    public List<SkuDetails> getAllSkuDetails() { return new ArrayList<>(skuMap.values()); }
}

/*
 * Checks the store list that GetIAPStoreList hands the game. Before any login the call answers an
 * empty string. After a guest login it answers a JSON array of three products, whose order and
 * price strings come from the server's catalogue.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.json.JSONArray;
import org.junit.Test;

public class StoreListTest extends AppTest {
    @Test
    public void storeListHasTheServersProductsAfterLogin() throws Exception {
        // The answer is compared as text rather than parsed, because an empty string is not a JSON
        // array.
        assertEquals("", host.call("GetIAPStoreList"));
        guestLogin();
        JSONArray list = new JSONArray((String) host.call("GetIAPStoreList"));
        assertEquals(3, list.length());
        assertEquals("gem_100", list.getJSONObject(0).getString("productId"));
        assertEquals("monthly_pass", list.getJSONObject(2).getString("productId"));
        assertEquals("$0.99", list.getJSONObject(1).getString("price"));
    }
}

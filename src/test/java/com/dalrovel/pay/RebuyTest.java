/*
 * Logs in an account with two unfinished orders, which opens the rebuy list. Tapping an order that
 * has no payment returns nothing. Paying for it sends a pay_check_return naming the order and
 * leaves one order on the list.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.util.IabHelper;
import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlReBuy;

import android.widget.TextView;

import org.junit.Test;

public class RebuyTest extends AppTest {
    String nums() { return ((TextView) host.find("xl_rebuy_nums")).getText().toString(); }

    @Test
    public void unfinishedOrdersOpenTheRebuyListAndBuyingOneAgainReturnsIt() throws Exception {
        accountLogin("rebuyer", "rebuy123");
        host.tap("button1");
        assertTrue(host.top() instanceof XlReBuy);
        assertEquals("Unfinished orders: 2", nums());

        // Unpaid: nothing is returned.
        host.tap("@" + host.views().indexOf(host.find("item_order_id").getParent()));
        assertEquals(null, lastRequest("pay_check_return"));

        IabHelper.payNextPurchase("gem_500", "inapp");
        host.tap("@" + host.views().indexOf(host.find("item_order_id").getParent()));
        assertEquals("GPA.0000-VOID-2", lastRequest("pay_check_return").get("orderId_org"));
        assertEquals("Unfinished orders: 1", nums());
    }
}

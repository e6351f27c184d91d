/*
 * Hands the SDK a Java callback built as a dynamic proxy. Store events from an order and from a
 * pause and resume must reach that callback, while the native path gets none of them.
 */
package com.dalrovel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.ibridge.JXLSDKMgr;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class JavaCallbackTest extends AppTest {
    @Test
    public void storeEventsReachTheJavaCallbackAndNotTheNativeOne() throws Exception {
        List<String> heard = new ArrayList<>();
        JXLSDKMgr.IXLSDKCallBack callback = (JXLSDKMgr.IXLSDKCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JXLSDKMgr.IXLSDKCallBack.class}, (proxy, method, args) -> {
                    // Object methods get their own answers so the proxy can be compared and
                    // printed: equals is identity and hashCode is 0.
                    if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "callback";
                    // Only OtherEventsCB is recorded, by its first argument, and every other
                    // callback returns null.
                    if (method.getName().equals("OtherEventsCB")) heard.add((String) args[0]);
                    return null;
                });
        // A host app that hears the SDK through Java hands its callback in.
        int nativeInventory = otherEvents("google_iap_callback").size();
        JXLSDKMgr.Init(game, callback);

        host.call("IAP_OrderStart", "gem_100", "order-1", "0");
        host.pause();
        host.resume();
        assertTrue(heard.toString(), heard.contains("on_error"));
        assertTrue(heard.toString(), heard.contains("google_iap_callback"));
        assertEquals(0, otherEvents("on_error").size());
        assertEquals(nativeInventory, otherEvents("google_iap_callback").size());
    }
}

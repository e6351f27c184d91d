package com.dalrovel.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkBatteryTest extends AppTest {
    @Test
    public void listenersPassChangesToTheGameUntilTurnedOff() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, host.call("GetNetworkType"));

        host.call("SetNetworkStateListener", "1");
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        assertEquals(1, host.sent("JXLSDKMgr CNetworkStateCB").size());
        assertEquals("1|", host.sent("JXLSDKMgr CNetworkStateCB").get(0).substring(0, 2));
        host.call("SetNetworkStateListener", "0");
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        assertEquals(1, host.sent("JXLSDKMgr CNetworkStateCB").size());

        host.call("SetBatteryStateListener", "1");
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        host.settle();
        assertEquals("[2|0.4]", host.sent("JXLSDKMgr CBatteryStateCB").toString());
        host.call("SetBatteryStateListener", "0");
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        host.settle();
        assertEquals(1, host.sent("JXLSDKMgr CBatteryStateCB").size());
    }
}

/*
 * Changes the network and the battery state. GetNetworkType always follows the network, but the
 * game is called back only between turning a listener on and turning it off.
 */
package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;

public class NetworkBatteryTest extends AppTest {
    @Test
    public void listenersPassChangesToTheGameUntilTurnedOff() throws Exception {
        host.network("wifi");
        assertEquals(1, host.call("GetNetworkType"));

        host.call("SetNetworkStateListener", "1");
        host.network("lte");
        assertEquals(4, host.call("GetNetworkType"));
        host.network("none");
        // The first field is the new network type, 4 for lte and 0 for none. The wifi change came
        // before the listener was on and sent nothing.
        assertEquals("[4|0, 0|0]", host.sent("JXLSDKMgr CNetworkStateCB").toString());
        host.call("SetNetworkStateListener", "0");
        host.network("umts");
        assertEquals(3, host.call("GetNetworkType"));
        assertEquals(2, host.sent("JXLSDKMgr CNetworkStateCB").size());

        host.call("SetBatteryStateListener", "1");
        host.battery("charging", 40);
        // 40 percent comes through as 0.4, after the charging state's code.
        assertEquals("[2|0.4]", host.sent("JXLSDKMgr CBatteryStateCB").toString());
        host.call("SetBatteryStateListener", "0");
        host.battery("full", 100);
        assertEquals(1, host.sent("JXLSDKMgr CBatteryStateCB").size());
    }
}

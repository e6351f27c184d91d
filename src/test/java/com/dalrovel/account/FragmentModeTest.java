package com.dalrovel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.dalrovel.sdk.XlStartupFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** mcc996 sets xllogin_subview: the account screens are fragments over the game. */
@Config(qualifiers = "mcc996")
public class FragmentModeTest extends AppTest {
    @Test
    public void signInRunsAsFragmentsOverTheGame() throws Exception {
        host.call("OnLogin");
        assertTrue(host.top() == game);
        assertNotNull(XlStartupFragment.getInstance());
        host.tap("x_startup_switch");
        host.tap("x_reg");
        fillRegister("player02", "secret22", "secret22");
        host.tap("button1");
        assertEquals(1, host.sent("JXLSDKMgr CGetLoginData").size());
        assertEquals("player02", lastRequest("create_account").get("mid"));
    }
}

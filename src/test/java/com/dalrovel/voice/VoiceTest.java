/*
 * Gives voice tests callbacks, which waits for count GVoiceSDK CGVCallback messages and returns
 * them, and last, which returns the newest of those. openVoice inits, allows the permissions, sets
 * the mode and waits for the Init and SetMode callbacks. Callbacks from the test's own calls
 * therefore start at number 3.
 */
package com.dalrovel.voice;

import com.dalrovel.AppTest;

import java.util.List;

/** Opens voice chat as the game does, with the permissions granted. */
abstract class VoiceTest extends AppTest {
    protected List<String> callbacks(int count) throws InterruptedException {
        return awaitSent("GVoiceSDK CGVCallback", count);
    }

    protected String last(int count) throws InterruptedException {
        List<String> all = callbacks(count);
        return all.get(all.size() - 1);
    }

    protected void openVoice(int mode) throws Exception {
        host.call("GVoiceSDK.Init");
        host.call("GVoiceSDK.InitGVoice", "player1");
        host.tap("permission_allow");
        host.call("GVoiceSDK.SetMode", "" + mode);
        callbacks(2);
    }
}

/*
 * Waits for the push service's token, which starts with "token-". Then checks that a guest login
 * sends that token, with the new account id as aid, in a push_token request.
 */
package com.dalrovel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;

import org.junit.Test;

public class PushTokenTest extends AppTest {
    @Test
    public void theServiceStoresItsTokenAndALoginSendsIt() throws Exception {
        String token = awaitPushToken();
        assertTrue(token.startsWith("token-"));

        String id = guestLogin();
        assertEquals(token, lastRequest("push_token").get("token"));
        assertEquals(id, lastRequest("push_token").get("aid"));
    }
}

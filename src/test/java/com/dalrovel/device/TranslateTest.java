/*
 * Translates text holding & and + to Japanese, and checks that it reaches the game whole and that
 * the request carries app id 1001.
 */
package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;

public class TranslateTest extends AppTest {
    @Test
    public void translationReachesTheGame() throws Exception {
        host.call("LanguageTranslate", "good morning & 1+1", "ja");
        assertEquals("[XLSDK_LANG_TRANS|[ja] good morning & 1+1]", otherEvents("XLSDK_LANG_TRANS").toString());
        assertEquals("1001", host.server.requests.get(host.server.requests.size() - 1).get("appid"));
    }
}

/*
 * Translates a phrase to Korean and checks that the result reaches the game as a
 * language-translation event, and that the last server request carries the build's translation
 * key.
 */
package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;

/** Runs on the game built with a translation key (Maven's "keyed" test run). */
public class KeyedTranslateTest extends AppTest {
    @Test
    public void keyedTranslationReachesTheGame() throws Exception {
        host.call("LanguageTranslate", "good morning", "ko");
        assertEquals("[XLSDK_LANG_TRANS|[ko] good morning]", otherEvents("XLSDK_LANG_TRANS").toString());
        assertEquals("standin-translate-key", host.server.requests.get(host.server.requests.size() - 1).get("key"));
    }
}

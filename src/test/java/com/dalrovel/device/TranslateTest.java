package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;

public class TranslateTest extends AppTest {
    @Test
    public void translationReachesTheGame() throws Exception {
        host.call("LanguageTranslate", "good morning & hi", "ja");
        assertEquals("[XLSDK_LANG_TRANS|[ja] good morning & hi]", host.sent("JXLSDKMgr COtherEvents").stream()
                .filter(m -> m.startsWith("XLSDK_LANG_TRANS")).collect(java.util.stream.Collectors.toList()).toString());
    }
}

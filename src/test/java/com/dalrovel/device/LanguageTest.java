/*
 * With the device set to Japanese in Japan, checks the three forms GetDeviceLanguage returns, and
 * that choosing language 4 makes the next screen use Korean.
 */
package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "ja-rJP")
public class LanguageTest extends AppTest {
    @Test
    public void deviceLanguageIsReportedAndTheChosenOneIsUsedByTheScreens() throws Exception {
        // Argument 0 returns a numeric code, 1 the locale with an underscore, and 2 the country
        // alone.
        assertEquals("3", host.call("GetDeviceLanguage", "0"));
        assertEquals("ja_JP", host.call("GetDeviceLanguage", "1"));
        assertEquals("JP", host.call("GetDeviceLanguage", "2"));

        host.call("SetLanguage", "4");
        host.call("OnLogin");
        assertEquals("ko", host.top().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}

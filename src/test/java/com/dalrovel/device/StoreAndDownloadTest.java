/*
 * Opens the store page for this package, then downloads a file over HTTP and gets its bytes back.
 * An unreachable address or an empty one yields an empty array.
 */
package com.dalrovel.device;

import static org.junit.Assert.assertEquals;

import com.dalrovel.AppTest;

import org.junit.Test;

public class StoreAndDownloadTest extends AppTest {
    @Test
    public void storePageOpensAndDownloadsReturnTheBytes() throws Exception {
        host.call("openStoreComment");
        assertEquals("market://details?id=" + game.getPackageName(), host.outsideIntents.get(0).getDataString());

        assertEquals("a.txt\na.txt\na.txt\n", new String((byte[]) host.call("HttpsDownload", "http://127.0.0.1:18080/files/a.txt"), "UTF-8"));
        assertEquals(0, ((byte[]) host.call("HttpsDownload", "http://127.0.0.1:1/none")).length);
        assertEquals(0, ((byte[]) host.call("HttpsDownload", "")).length);
    }
}

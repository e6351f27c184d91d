/*
 * Shares a link and then a photo through FBShare, checking the share view's text and the events
 * the game receives. shares collects the XLSDK_FB_SHARE_SUCC events from the game's other events,
 * so its size counts successful shares.
 */
package com.dalrovel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;

import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class FacebookShareTest extends AppTest {
    List<String> shares() { return otherEvents("XLSDK_FB_SHARE_SUCC|"); }

    @Test
    public void linkAndPhotoSharesGiveThePostIdAndCancelSendsNothing() throws Exception {
        // The arguments are the type (0 for a link, 1 for photos), image path, link, hashtag and
        // quote. The view shows them in the order link, quote, hashtag.
        host.call("FBShare", "0", "", "https://example.com/game", "#sweety", "Look");
        assertEquals("Facebook share: link https://example.com/game quote Look #sweety", ((TextView) host.find("standin_text")).getText().toString());
        host.tap("standin_ok");
        assertEquals(1, shares().size());
        assertTrue(shares().get(0).matches("XLSDK_FB_SHARE_SUCC\\|post_\\d+"));

        File image = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 4 by 3 PNG so the photo share can read its size, which the view shows
            // as 4x3.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.call("FBShare", "1", image.getPath(), "", "", "");
        assertTrue(((TextView) host.find("standin_text")).getText().toString().startsWith("Facebook share: photos 4x3"));
        host.tap("standin_ok");
        assertEquals(2, shares().size());

        host.call("FBShare", "0", "", "https://example.com/game", "", "");
        host.tap("standin_cancel");
        // A cancelled share adds no event, so the count stays at two.
        assertEquals(2, shares().size());
    }
}

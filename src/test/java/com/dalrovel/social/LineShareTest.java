package com.dalrovel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;

import android.widget.TextView;

import org.junit.Test;

import java.io.File;

public class LineShareTest extends AppTest {
    String lastOutside() { return host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString(); }

    @Test
    public void sharesOpenLineWhenInstalledAndTheStoreOtherwise() throws Exception {
        host.call("LineShare", "0", "hi there", "");
        assertEquals("https://play.google.com/store/apps/details?id=jp.naver.line.android", lastOutside());

        host.install("jp.naver.line.android");
        host.call("LineShare", "0", "hi there&more", "");
        // The text is percent-encoded: a space becomes %20 and "&" becomes %26.
        assertEquals("line://msg/text/hi%20there%26more", lastOutside());
        host.call("LineShare", "2", "", "");
        assertEquals("line://nv/chat", lastOutside());

        File image = new File(game.getFilesDir(), "a.png");
        assertTrue(image.createNewFile());
        host.call("LineShare", "1", "", image.getPath());
        assertEquals("line://msg/image/" + image.getPath(), lastOutside());
        int before = host.outsideIntents.size();
        // An image path that does not exist sends no intent and shows "File not found." instead.
        host.call("LineShare", "1", "", "/nowhere/missing.png");
        assertEquals(before, host.outsideIntents.size());
        assertEquals("File not found.", ((TextView) host.find("message")).getText().toString());
    }
}

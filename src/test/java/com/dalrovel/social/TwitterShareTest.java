/*
 * The first TwitterShare call opens the sign-in screen instead of sharing, and confirming returns
 * to the game. The same call then opens the composer with the text and link on separate lines.
 * Posting reports XLSDK_TWITTER_SHARE_SUCC with a numeric id among the game's other events.
 */
package com.dalrovel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrovel.AppTest;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import android.widget.EditText;

import org.junit.Test;

public class TwitterShareTest extends AppTest {
    @Test
    public void firstShareSignsInAndTheNextPostsTheTweet() throws Exception {
        host.call("TwitterShare", "0", "Hello", "https://example.com", "");
        assertTrue(host.top() instanceof OAuthActivity);
        host.tap("standin_ok");
        assertTrue(host.top() == game);

        host.call("TwitterShare", "0", "Hello", "https://example.com", "");
        assertTrue(host.top() instanceof ComposerActivity);
        assertEquals("Hello\nhttps://example.com", ((EditText) host.find("standin_input")).getText().toString());
        host.tap("standin_ok");
        assertTrue(host.sent("JXLSDKMgr COtherEvents").stream().anyMatch(m -> m.matches("XLSDK_TWITTER_SHARE_SUCC\\|\\d+")));
    }
}

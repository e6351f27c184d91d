/*
 * Sends two push messages and checks that each one is posted as its own notification with its own
 * title and text.
 */
package com.dalrovel.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class PushMessageTest extends AppTest {
    @Test
    public void eachMessageIsPostedAsANotificationOfItsOwn() throws Exception {
        host.push("Event", "Double gems today");
        host.push("Sale", "Half price");

        // Each notification is kept as "title / text" in a set, so the check ignores the order in
        // which they are listed. If one message replaced the other, the set would hold only one
        // entry.
        Set<String> shown = new HashSet<>();
        for (StatusBarNotification n : shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            shown.add(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Event / Double gems today", "Sale / Half price")), shown);
    }
}

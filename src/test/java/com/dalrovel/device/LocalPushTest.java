/*
 * Schedules local pushes as alarms and fires them by hand to read the notifications they post. It
 * then clears one push, turns pushes off and on, and clears all. Clearing a push removes both its
 * alarm and its shown notification. A disabled push posts nothing when its alarm fires, and
 * clearing all leaves remote notifications in place.
 */
package com.dalrovel.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dalrovel.AppTest;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalPushTest extends AppTest {
    @Test
    public void pushesAreScheduledPostedClearedAndSilencedBySwitch() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first push takes its time in epoch seconds. The second takes a date, an hour and a
        // minute, and with its last argument 1 it gets the daily interval checked below.
        host.call("LocalPushAdd", "5", "Title", "Come back", "1893456000", "0");
        host.call("LocalPushAdd", "6", "Daily", "Gift", "2030-01-02", "9", "30", "1");
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().get(1);
        // Seconds become milliseconds: 1893456000 × 1000 = 1893456000000.
        assertEquals(1893456000000L, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        // The date and time are read in the default time zone, so 9 and 30 mean 09:30 local time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2030-01-02 09:30").getTime(), daily.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());

        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // Lets the work started by the fired alarm finish before the notification is read.
        host.settle();
        Notification posted = shadowOf(nm).getNotification(5);
        assertEquals("Title", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        host.call("LocalPushClear", "5");
        assertEquals(0, shadowOf(nm).getActiveNotifications().length);
        // Only the daily alarm is left, because clearing push 5 also cancelled its alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        host.call("OnDisablePush");
        assertEquals(false, host.call("IsPushEnable"));
        // With pushes off, firing the daily alarm posts nothing, yet the alarm stays scheduled and
        // fires again below.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        host.settle();
        assertEquals(0, shadowOf(nm).getActiveNotifications().length);
        host.call("OnEnablePush");
        assertEquals(true, host.call("IsPushEnable"));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        host.settle();
        assertEquals("Daily", shadowOf(nm).getNotification(6).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A one-time push that went off, and a remote one: ClearAll removes the shown local ones.
        host.call("LocalPushAdd", "7", "Once", "Now", "1000", "0");
        host.push("Event", "Remote");
        // Three are shown: daily push 6, push 7 and the remote one.
        assertEquals(3, shadowOf(nm).getActiveNotifications().length);
        host.call("LocalPushClearAll");
        // ClearAll also cancels every scheduled alarm, the daily one included.
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(1, shadowOf(nm).getActiveNotifications().length);
        assertEquals("Event", shadowOf(nm).getActiveNotifications()[0].getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}

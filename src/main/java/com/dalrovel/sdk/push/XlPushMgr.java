/*
 * Schedules, cancels and tracks local notifications for the game. setPush packs the id, title,
 * content and daily flag into a broadcast Intent for XlPushReceiver. It wraps that Intent in a
 * PendingIntent whose request code is the push id, hands it to AlarmManager, then adds the id to a
 * string set in the xl_push_prefs preferences. That set and the push_switch flag are the state
 * shared with the receiver, which reads the switch and drops one-time ids after they fire. On
 * Android 8 and later, init must run before any push fires, because the receiver posts on
 * CHANNEL_ID and only init creates that channel.
 */
package com.dalrovel.sdk.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Local push: schedules notifications with AlarmManager, each under its push id as the request
 * code. XlPushReceiver posts them when the alarm goes off, unless the push switch is off. The
 * scheduled ids are kept in preferences so cancelAllPush can find them.
 */
public class XlPushMgr {
    static final String TAG = "XlPushMgr";
    /**
     * The preference file, its keys and the extra names below are also read by XlPushReceiver, so
     * a change here changes both sides, and values already stored under an old key are no longer
     * found.
     */
    static final String STORE_NAME = "xl_push_prefs";
    static final String KEY_SWITCH = "push_switch";
    static final String KEY_IDS = "push_ids";
    static final String CHANNEL_ID = "xl_local_push";
    static final String EXTRA_ID = "push_id";
    static final String EXTRA_TITLE = "push_title";
    static final String EXTRA_CONTENT = "push_content";
    static final String EXTRA_DAILY = "push_daily";

    public static void init(Activity _ac) {
        // Channels exist only from Android 8, so older versions need nothing here; creating a
        // channel again with the same id updates it rather than adding a second one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Local Notification", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager nm = (NotificationManager) _ac.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * _kDate is "yyyy-MM-dd", _kHour 0 to 23 and _kMin 0 to 59, in the device's time zone. A date
     * that does not parse schedules nothing.
     */
    public static void setPush(Activity _ac, int _nID, String _kTitle, String _kContent, String _kDate, String _kHour, String _kMin, boolean _bDaily) {
        // H and m accept one or two digits, so hour "9" and minute "5" give "... 9:5", which
        // parses. Non-lenient parsing rejects out-of-range fields such as hour "24" or minute "60"
        // instead of rolling them into the next day or hour.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.US);
        format.setLenient(false);
        try {
            long time = format.parse(_kDate + " " + _kHour + ":" + _kMin).getTime();
            setPush(_ac, _nID, _kTitle, _kContent, time, _bDaily);
        } catch (ParseException e) {
            // A bad date is only logged: no alarm is set, the id is not stored and the caller gets
            // no error back.
            Log.e(TAG, "setPush date: " + e.getMessage());
        }
    }

    /**
     * Schedules the notification at _nTimeMillis; a daily one repeats every day from then.
     * Setting the same id again replaces it.
     */
    public static void setPush(Activity _ac, int _nID, String _kTitle, String _kContent, long _nTimeMillis, boolean _bDaily) {
        // Extras take no part in PendingIntent matching, so pushes differ only by the request code
        // _nID. Calling again with the same id finds the existing PendingIntent,
        // FLAG_UPDATE_CURRENT rewrites its extras, and AlarmManager replaces the alarm set for it.
        Intent intent = new Intent(_ac, XlPushReceiver.class);
        intent.putExtra(EXTRA_ID, _nID);
        intent.putExtra(EXTRA_TITLE, _kTitle);
        intent.putExtra(EXTRA_CONTENT, _kContent);
        intent.putExtra(EXTRA_DAILY, _bDaily);
        PendingIntent pi = PendingIntent.getBroadcast(_ac, _nID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) _ac.getSystemService(Context.ALARM_SERVICE);
        if (_bDaily) {
            // A daily push keeps one PendingIntent and fires every INTERVAL_DAY from the first
            // time; RTC_WAKEUP counts wall-clock time and wakes the device.
            am.setRepeating(AlarmManager.RTC_WAKEUP, _nTimeMillis, AlarmManager.INTERVAL_DAY, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, _nTimeMillis, pi);
        }
        // The id is stored after scheduling; because it is a set, a repeated id adds nothing, so
        // rescheduling leaves one entry.
        Set<String> ids = getIds(_ac);
        ids.add(String.valueOf(_nID));
        saveIds(_ac, ids);
        Log.d(TAG, "setPush id: " + _nID + " at: " + _nTimeMillis + " daily: " + _bDaily);
    }

    public static void cancelPush(Activity _ac, int _nID) {
        Intent intent = new Intent(_ac, XlPushReceiver.class);
        // The Intent is rebuilt without extras yet still matches the stored PendingIntent by
        // component and request code. When no push with this id is pending, FLAG_NO_CREATE returns
        // null instead of creating one, and only the shown notification and the stored id are
        // cleared.
        PendingIntent pi = PendingIntent.getBroadcast(_ac, _nID, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            ((AlarmManager) _ac.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            // Cancelling the PendingIntent itself too means a later FLAG_NO_CREATE lookup for this
            // id finds nothing.
            pi.cancel();
        }
        ((NotificationManager) _ac.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(_nID);
        // The id is removed even when no alarm was found, so the stored set only holds pushes that
        // can still fire.
        removeId(_ac, _nID);
    }

    /** Also removes the shown local pushes whose ids were forgotten once they went off. */
    public static void cancelAllPush(Activity _ac) {
        // getIds returns a copy, so cancelPush removing each id from preferences does not disturb
        // this loop.
        for (String id : getIds(_ac)) {
            cancelPush(_ac, Integer.parseInt(id));
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) _ac.getSystemService(Context.NOTIFICATION_SERVICE);
            // getActiveNotifications lists only this app's notifications, and the channel check
            // leaves those on other channels in place.
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                if (CHANNEL_ID.equals(n.getNotification().getChannelId())) nm.cancel(n.getId());
            }
        }
    }

    public static void OnPushSwitch(Activity _ac, boolean _bOn) {
        // The switch is only stored here. Alarms stay scheduled while it is off and the receiver
        // checks it on every firing, so turning it back on resumes them.
        _ac.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SWITCH, _bOn).apply();
    }

    public static boolean getPushSwitch(Context _context) {
        // The switch reads as on until OnPushSwitch has stored a value.
        return _context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SWITCH, true);
    }

    static Set<String> getIds(Context _context) {
        // The set is copied because the one getStringSet returns must not be modified; an absent
        // key gives an empty set.
        return new HashSet<String>(_context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getStringSet(KEY_IDS, new HashSet<String>()));
    }

    static void saveIds(Context _context, Set<String> _ids) {
        SharedPreferences.Editor editor = _context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).edit();
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // set.
        editor.putStringSet(KEY_IDS, _ids).apply();
    }

    static void removeId(Context _context, int _nID) {
        Set<String> ids = getIds(_context);
        // Removing an id that is not stored still writes the same set back.
        ids.remove(String.valueOf(_nID));
        saveIds(_context, ids);
    }
}

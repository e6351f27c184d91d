/*
 * Static bridge that connects a host activity to Firebase analytics, Crashlytics and push
 * messaging. Init stores the activity and the analytics instance in static fields. It decides
 * whether Crashlytics keys are written, and on Android O and later it creates the notification
 * channel that sendNotification posts to. Most other methods return early while the stored
 * activity is null, so Init must run first. Push opt-in state lives in default shared preferences
 * under one key, where an empty token means disabled; DisablePush clears it and then reports the
 * account through sendRegistrationToServer. The event methods log fixed-name events with Bundle
 * parameters, and the JSON overload of logEvent turns simple JSON values into a Bundle.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlUtil;
import com.dalrovel.sdk.XlWebDataAsynTask;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Firebase {
    private static final String TAG  = "Firebase";
    /**
     * Preference key holding the push token; an empty value under it is what IsPushEnable reads as
     * push being off.
     */
    private static final String STORE_TOKEN_KEY = "fcm_token";

    /**
     * Assigned in Init right after m_AC, and the event methods use it only after their m_AC null
     * check, so before Init both are null together.
     */
    private static FirebaseAnalytics m_FirebaseAnalytics = null;
    private static Activity m_AC = null;
    /**
     * Shared by the channel Init creates on Android O and later and by the builder in
     * sendNotification; changing it in only one place would post notifications to a channel that
     * was never created.
     */
    private static String m_ChannelId = "fcm_default_channel";
    /**
     * Starts true and is recomputed by Init; SetGameStartCrashLog and SetCrashLog write
     * Crashlytics keys only while it is true.
     */
    private static boolean m_bCrashEnable = true;

    public static void Init(final Activity _ac) {
        // Obtain the FirebaseAnalytics instance.
        m_AC = _ac;
        m_FirebaseAnalytics = FirebaseAnalytics.getInstance(_ac);
        // Values are in milliseconds: a session must last 5000 ms (5 s) to count, and it ends
        // after 300000 ms (5 min) of inactivity.
        m_FirebaseAnalytics.setMinimumSessionDuration(5000);
        m_FirebaseAnalytics.setSessionTimeoutDuration(300000);
        // Has to run after m_AC is assigned, because EventEnable returns without effect while m_AC
        // is null.
        EventEnable();

        // crashlytics
        {
            String buildID = "";
            {
                // A result of 0 means no string resource of that name exists, and buildID then
                // stays empty.
                int nID = XlUtil.GetResourseIdByName(_ac, "string", "com.crashlytics.android.build_id");
                if (nID != 0) {
                    buildID = _ac.getResources().getString(nID);
                }
            }
            // Only an exact "1" enables Crashlytics; a missing resource (empty string) or any
            // other value such as "0" disables it.
            m_bCrashEnable = buildID.contentEquals("1");
        } // crashlytics enable flag

        // do crashlytics initial.
        if (m_bCrashEnable) {
            // crashlytics initial success
            Crashlytics.setUserIdentifier(XlAccountAPI.GetUserID());
            // The user id is written both as the identifier and as AccountID; SetGameStartCrashLog
            // later overwrites both with the in-game account id.
            Crashlytics.setString("AccountID", XlAccountAPI.GetUserID());
            Crashlytics.setString("DeviceID", XlUtil.getDeviceID( _ac ));
            Crashlytics.setString("xlsdk_ver", "4.3.8");
        } else {
            // crashlytics initial failed
            Log.i("Firebase", "Crashlytics Initialed Failed");
        }

        // get fcm token
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only logs the instance id and token on a worker thread; nothing is stored, so
                // IsPushEnable still depends on what saveTokenToPrefs last wrote.
                try {
                    Log.d(TAG, "FCM Instance ID: " + FirebaseInstanceId.getInstance().getId());
                    Log.d(TAG, "FCM Instance Token: " + FirebaseInstanceId.getInstance().getToken());
                } catch (Exception e) {
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
        }).start();

        // create notify channel for Android O
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets notifications on this channel show as heads-up alerts on
            // Android O and later; older releases rely on the builder priority set in
            // sendNotification.
            NotificationChannel notificationChannel = new NotificationChannel(m_ChannelId, "FCM Notification",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("FCM");
            NotificationManager notificationManager = (NotificationManager)m_AC.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Throws an uncaught RuntimeException on the calling thread every time it is called.
     */
    static public void forceJavaCrash() {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Tags later crash reports with the in-game account, server and character; it does nothing
     * while m_bCrashEnable is false.
     */
    public static void SetGameStartCrashLog(String _kAccountID, String _kServerID, String _kCharacterID) {
        if ( !m_bCrashEnable ) {
            return;
        }
        Crashlytics.setUserIdentifier(_kAccountID);
        Crashlytics.setString("AccountID", _kAccountID);
        Crashlytics.setString("ServerID", _kServerID);
        Crashlytics.setString("CharacterID", _kCharacterID);
    }

    /**
     * Arbitrary key/value pair attached to crash reports, dropped while Crashlytics is disabled.
     */
    public static void SetCrashLog(String _kKey, String _kValue) {
        if ( !m_bCrashEnable ) {
            return;
        }
        Crashlytics.setString(_kKey, _kValue);
    }

    public static void saveTokenToPrefs(final String _token) {
        if (m_AC == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_AC);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(STORE_TOKEN_KEY, _token);
        // commit() writes synchronously, so a getTokenFromPrefs that runs afterwards on another
        // thread, as in DisablePush, already sees the new value.
        editor.commit();
        Log.d(TAG, "save fcm token: " + _token);
    }

    public static String getTokenFromPrefs() {
        if (m_AC == null) {
            return "";
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_AC);
        // Returns an empty string both before Init and when no token was ever saved, and
        // IsPushEnable treats both cases as disabled.
        String kToken = preferences.getString(STORE_TOKEN_KEY, "");
        return kToken;
    }

    private static String getDate() {
        Date date = Calendar.getInstance().getTime();
        // Produces the current date in parentheses as year.month.day in the default locale,
        // appended to the opt-in and opt-out toasts.
        SimpleDateFormat formatter = new SimpleDateFormat("(yyyy.MM.dd)");
        return formatter.format(date);
    }

    /**
     * Shows the opt-in toast and logs the current instance id and token. It writes nothing to
     * preferences, so push counts as enabled only once a non-empty token has been saved through
     * saveTokenToPrefs.
     */
    public static void EnablePush() {
        if (m_AC == null) {
            return;
        }

        // get fcm token
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "FCM Instance ID: " + FirebaseInstanceId.getInstance().getId());
                    Log.d(TAG, "FCM Instance Token: " + FirebaseInstanceId.getInstance().getToken());
                } catch (Exception e) {
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
        }).start();

        // Toasts have to be created on the UI thread, so the toast is posted there instead of
        // being shown directly, which lets this method run from any thread.
        m_AC.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text is the string resource named x_agreeview_push_ok followed by getDate();
                // if that resource is missing, the looked-up id is 0 and getString throws.
                Toast.makeText(m_AC, m_AC.getResources().getString(XlUtil.GetResourseIdByName(m_AC, "string", "x_agreeview_push_ok")) + getDate(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void DisablePush() {
        if (m_AC == null) {
            return;
        }

        // delete fcm instance id
        // Clearing the stored token is what makes IsPushEnable return false. It is cleared before
        // the worker starts, so the server is always sent the empty token.
        saveTokenToPrefs("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If deleteInstanceId throws IOException, the catch skips
                    // sendRegistrationToServer, so the server is not told even though the local
                    // token is already empty.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    // Sends the account id together with the stored (now empty) token.
                    sendRegistrationToServer(XlAccountAPI.GetUserID());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        m_AC.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(m_AC, m_AC.getResources().getString(XlUtil.GetResourseIdByName(m_AC, "string", "x_agreeview_push_no")) + getDate(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Behaves exactly like EnablePush.
     */
    public static void EnablePushAndSentToServer() {
        if (m_AC == null) {
            return;
        }

        EnablePush();
    }

    /**
     * Behaves exactly like DisablePush, which itself sends the cleared token to the server.
     */
    public static void DisablePushAndSentToServer() {
        if (m_AC == null) {
            return;
        }

        DisablePush();
    }

    /**
     * True only when a non-empty token is stored; before Init it is false because
     * getTokenFromPrefs returns an empty string.
     */
    public static boolean IsPushEnable() {
        return !getTokenFromPrefs().isEmpty();
    }

    /**
     * Sends the account id _aid and the token currently in preferences to the push-token endpoint
     * built by XlAccountAPI.MakeURL. An empty token is sent as it is, which is how DisablePush
     * unregisters.
     */
    public static void sendRegistrationToServer(String _aid) {
        if (m_AC == null) {
            return;
        }

        String fcm_token = getTokenFromPrefs();
        if (null == fcm_token) {
            return;
        }

        //send it to system server
        Map<String, String> kArgments = new HashMap<String, String>();
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_ACCOUNTID, _aid);
        XlAccountAPI.MakeArg(kArgments, XlAccountAPI.METHOD_ARGMENT_TOKEN, fcm_token);

        String Url = XlAccountAPI.MakeURL(XlAccountAPI.METHOD_PUSHTOKEN, kArgments);
        Log.d(TAG, Url);
        // The request runs asynchronously, so this method returns before the reply arrives; the
        // listener only logs the outcome.
        XlWebDataAsynTask savePushAsyncTask = new XlWebDataAsynTask(m_AC, false);
        savePushAsyncTask.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {
            public void onCompleted(String _Result)
            {
                Log.i(TAG, _Result);

                String strResult;
                try {
                    JSONObject obj = new JSONObject(_Result);
                    // A reply whose status is "1" counts as success and any other status is logged
                    // as failure; a non-JSON reply or a missing status key lands in the catch.
                    strResult = obj.getString("status");

                    if (strResult.equals("1")) {
                        Log.d(TAG, "Send fcm to system success!");
                    }
                    else {
                        Log.d(TAG, "Send fcm to system fail!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        savePushAsyncTask.execute(Url);
    }

    /**
     * Posts a notification with id _nNotifyID built from the message's notification title and
     * body; reusing an id replaces the earlier notification.
     */
    public static void sendNotification(int _nNotifyID, RemoteMessage _kRemoteMessage) {
        if (m_AC == null) {
            return;
        }

        NotificationCompat.Builder b = new NotificationCompat.Builder(m_AC, m_ChannelId);
        b.setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent intent = m_AC.getIntent();
        // The notification id is also the PendingIntent request code, so each id gets its own
        // intent, and FLAG_CANCEL_CURRENT discards an older pending intent with the same code.
        // Tapping the notification reopens the activity with its current Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(m_AC.getApplicationContext(), _nNotifyID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String kTitle = "";
        // A data-only message has no notification part, so title and body then stay empty strings.
        if ((null != _kRemoteMessage.getNotification()) && (null != _kRemoteMessage.getNotification().getTitle())) {
            kTitle = _kRemoteMessage.getNotification().getTitle();
        }

        String kBody = "";
        if ((null != _kRemoteMessage.getNotification()) && (null != _kRemoteMessage.getNotification().getBody())) {
            kBody = _kRemoteMessage.getNotification().getBody();
        }

        // The large icon comes from the drawable ic_launcher, falling back to app_icon when the
        // first name resolves to 0; before Lollipop the same id is also the small icon.
        int resourceId = m_AC.getResources().getIdentifier("ic_launcher", "drawable", m_AC.getPackageName());
        if (0 == resourceId) {
            resourceId = m_AC.getResources().getIdentifier("app_icon", "drawable", m_AC.getPackageName());
        }
        Bitmap icon = BitmapFactory.decodeResource(m_AC.getResources(), resourceId);
        if (null != icon) {
            b.setLargeIcon(icon);
        }
        // setSmallIcon
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later use a separate ic_push_small drawable as the small icon, tinted
            // when a colour resource is present.
            int smallid   = m_AC.getResources().getIdentifier("ic_push_small", "drawable", m_AC.getPackageName());
            b.setSmallIcon(smallid);

            int nResID = m_AC.getResources().getIdentifier("xlpush_small_icon_color", "string", m_AC.getPackageName());
            if (0 != nResID) {
                // The string must be a colour that Color.parseColor accepts, such as #RRGGBB;
                // otherwise it throws IllegalArgumentException and no notification is posted.
                String colorString = m_AC.getResources().getString(nResID);
                b.setColor(Color.parseColor(colorString));
            }
        } else {
            b.setSmallIcon(resourceId);
        }

        b.setTicker(kTitle);
        b.setContentTitle(kTitle);
        b.setContentText(kBody);

        // Shows the id as info text, so id 42 shows "42".
        b.setContentInfo("" + _nNotifyID);
        b.setAutoCancel(true);
        b.setSound(defaultSoundUri);

        b.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)m_AC.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(_nNotifyID, b.build());
        Log.d(TAG, "sendNotification! " + android.os.Build.VERSION.SDK_INT);
    }

    public static void CancelNotification(int _nNotifyID) {
        // Needs Init to have stored the activity, since this method has no null check of its own.
        NotificationManager nm = (NotificationManager)m_AC.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(_nNotifyID);
    }

    //------------------------ EVENT ------------------------
    public static void EventEnable() {
        if (m_AC == null) {
            return;
        }
        // Turns collection back on after EventDisable; Init also calls this on every start.
        m_FirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    public static void EventDisable() {
        if (m_AC == null) {
            return;
        }
        m_FirebaseAnalytics.setAnalyticsCollectionEnabled(false);
    }

    public static void logScreenViews(String _kScreenName) {
        if (m_AC == null) {
            return;
        }
        m_FirebaseAnalytics.setCurrentScreen(m_AC, _kScreenName, null);
    }

    public static void logEvent(String _kEventName) {
        if (m_AC == null) {
            return;
        }
        m_FirebaseAnalytics.logEvent(_kEventName, null);
    }
    public static void logEvent(String _kEventName, Bundle _data) {
        if (m_AC == null) {
            return;
        }
        m_FirebaseAnalytics.logEvent(_kEventName, _data);
    }
    /**
     * Converts a flat JSON object into event parameters and logs the resulting Bundle for
     * debugging.
     */
    public static void logEvent(String _kEventName, JSONObject _kJsonData) {
        if (m_AC == null) {
            return;
        }
        Bundle parameters = new Bundle();
        {
            // Only String, Integer, Long, Float and Double values are copied; booleans, nested
            // objects, arrays and JSON null are skipped. For example, {"a":"x","b":3,"c":true}
            // yields a="x" and b=3, and c is dropped.
            Iterator iter = _kJsonData.keys();
            while (iter.hasNext()) {
                try {
                    String key = (String)iter.next();
                    Object value = _kJsonData.get(key);

                    if (value instanceof String) {
                        parameters.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        parameters.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        parameters.putLong(key, (Long) value);
                    }else if (value instanceof Float) {
                        parameters.putFloat(key, (Float) value);
                    } else if (value instanceof Double) {
                        parameters.putDouble(key, (Double) value);
                    }
                }catch (JSONException e) {
                    // A failed read affects only that key, and the loop goes on with the rest.
                    e.printStackTrace();
                }
            }
        } // parse
        // When no value could be converted, the event is logged with null parameters instead of an
        // empty Bundle.
        if(parameters.isEmpty()) {
            m_FirebaseAnalytics.logEvent(_kEventName, null);
        } else {
            m_FirebaseAnalytics.logEvent(_kEventName, parameters);
        }
        Log.d(TAG, String.format("logEvent: %s parm: %s", _kEventName, parameters.toString()));
    }

    public static void EventAccountMakeTry(final String _kRegType) {
        if (m_AC == null) {
            return;
        }

        final String event_name = "account_make_try";
        final Bundle params = new Bundle();
        params.putString("RegType", _kRegType);
        m_FirebaseAnalytics.logEvent(event_name, params);
    }

    public static void EventAccountMakeOk(final String _kRegType) {
        if (m_AC == null) {
            return;
        }

        final String event_name = "account_make_ok";
        final Bundle params = new Bundle();
        params.putString("RegType", _kRegType);
        m_FirebaseAnalytics.logEvent(event_name, params);
    }

    public static void EventCharacterMakeTry() {
        if (m_AC == null) {
            return;
        }

        final String event_name = "character_make_try";
        m_FirebaseAnalytics.logEvent(event_name, null);
    }

    public static void EventCharacterMakeOk(final String _kRaceID) {
        if (m_AC == null) {
            return;
        }

        final String event_name = "character_make_ok";
        final Bundle params = new Bundle();
        params.putString("RaceID", _kRaceID);
        m_FirebaseAnalytics.logEvent(event_name, params);
    }

    public static void EventAchievedLevel(final String _kLV) {
        if (m_AC == null) {
            return;
        }

        // Logs two events per call: for _kLV "12", a parameterless "levelup_12" and a "level_up"
        // event with level="12".
        final String event_name = "levelup_" + _kLV;
        m_FirebaseAnalytics.logEvent(event_name, null);

        {
            Bundle params = new Bundle();
            params.putString("level", _kLV);
            m_FirebaseAnalytics.logEvent("level_up", params);
        }
    }

    public static void EventBeginTutorial(final String _kTutoID) {
        if (m_AC == null) {
            return;
        }

        final String event_name = "tutorial_begin";
        final Bundle params = new Bundle();
        params.putString("TutoID", _kTutoID);
        m_FirebaseAnalytics.logEvent(event_name, params);
    }

    public static void EventCompletedTutorial(final String _kTutoID) {
        if (m_AC == null) {
            return;
        }

        final String event_name = "tutorial_complete";
        final Bundle params = new Bundle();
        params.putString("TutoID", _kTutoID);
        m_FirebaseAnalytics.logEvent(event_name, params);
    }

    public static void EventInitiatedCheckOut(final float _fPrice, final String _kIAPID, final String _kCurrency) {
        if (m_AC == null) {
            return;
        }

        final String event_name = FirebaseAnalytics.Event.BEGIN_CHECKOUT;
        final Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, _kIAPID);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "IAP");
        params.putString(FirebaseAnalytics.Param.CURRENCY, _kCurrency);
        // The float price is widened to double, and QUANTITY is always 1 with category "IAP";
        // EventPayment fills the same fields for the purchase event.
        params.putDouble(FirebaseAnalytics.Param.PRICE, _fPrice);
        params.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        m_FirebaseAnalytics.logEvent(event_name, params);
    }

    public static void EventPaymentInfo() {
        if (m_AC == null) {
            return;
        }

        final String event_name = FirebaseAnalytics.Event.ADD_PAYMENT_INFO;
        m_FirebaseAnalytics.logEvent(event_name, null);
    }

    public static void EventCancelPayment() {
        if (m_AC == null) {
            return;
        }

        final String event_name = "cancel_payment";
        m_FirebaseAnalytics.logEvent(event_name, null);
    }

    public static void EventPayment(final float _fPrice, final String _kIAPID, final String _kCurrency) {
        if (m_AC == null) {
            return;
        }

        final String event_name = FirebaseAnalytics.Event.ECOMMERCE_PURCHASE;
        final Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, _kIAPID);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "IAP");
        params.putString(FirebaseAnalytics.Param.CURRENCY, _kCurrency);
        params.putDouble(FirebaseAnalytics.Param.PRICE, _fPrice);
        params.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        m_FirebaseAnalytics.logEvent(event_name, params);
    }

    public static void EventSpendCredits(final int _nGem, final String _kGemEventID, final String _kItemID) {
        if (m_AC == null) {
            return;
        }

        final String event_name = FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY;
        final Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, _kItemID);
        params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, _kGemEventID);
        // The gem count is stored as a long VALUE, with the item id as ITEM_NAME and the gem event
        // id as the virtual currency name.
        params.putLong(FirebaseAnalytics.Param.VALUE, _nGem);
        m_FirebaseAnalytics.logEvent(event_name, params);
    }
    //------------------------ EVENT ------------------------
};

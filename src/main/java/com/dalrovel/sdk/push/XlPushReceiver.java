/*
 * Receives the alarm broadcasts that XlPushMgr.setPush schedules and turns each into a
 * notification on the XlPushMgr channel, reading the id, title, content and daily flag from the
 * extras. It shares the stored id set and the push switch with XlPushMgr.
 */
package com.dalrovel.sdk.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Posts a local push when its alarm goes off, as Firebase.sendNotification posts a remote one.
 * Nothing is posted while the push switch is off. A one-time push is forgotten once it went off.
 */
public class XlPushReceiver extends BroadcastReceiver {
    static final String TAG = "XlPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is 0 when the extra is missing. It serves as both the notification id and the
        // request code of the content intent below.
        int id = intent.getIntExtra(XlPushMgr.EXTRA_ID, 0);
        // One-time ids are dropped before the switch check, so a push that fires while the switch
        // is off is still forgotten; daily ids stay so that cancelAllPush can cancel them.
        if (!intent.getBooleanExtra(XlPushMgr.EXTRA_DAILY, false)) {
            XlPushMgr.removeId(context, id);
        }
        if (!XlPushMgr.getPushSwitch(context)) {
            Log.d(TAG, "push switch off, id: " + id);
            return;
        }
        String title = intent.getStringExtra(XlPushMgr.EXTRA_TITLE);
        String content = intent.getStringExtra(XlPushMgr.EXTRA_CONTENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, XlPushMgr.CHANNEL_ID);
        b.setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Tapping opens the app's launch activity, and request code id keeps one PendingIntent per
        // push.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The large icon falls back from ic_launcher to app_icon. When neither exists, resourceId
        // stays 0, decodeResource returns null and no large icon is set.
        int resourceId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        if (0 == resourceId) {
            resourceId = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        }
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (null != icon) {
            b.setLargeIcon(icon);
        }
        b.setSmallIcon(context.getResources().getIdentifier("ic_push_small", "drawable", context.getPackageName()));
        // The tint is optional: it is read from a string resource such as "#FF8800", and only when
        // xlpush_small_icon_color exists.
        int nResID = context.getResources().getIdentifier("xlpush_small_icon_color", "string", context.getPackageName());
        if (0 != nResID) {
            b.setColor(Color.parseColor(context.getResources().getString(nResID)));
        }
        b.setTicker(title);
        b.setContentTitle(title);
        b.setContentText(content);
        b.setAutoCancel(true);
        b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        b.setContentIntent(pendingIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id replaces an earlier notification, so each firing of a daily push replaces
        // the previous one if it is still shown.
        nm.notify(id, b.build());
        Log.d(TAG, "posted push id: " + id);
    }
}

/*
 * Here every delivered message reaches onMessageReceived; with the real service, a notification
 * message sent while the app is in the background goes to the system tray instead.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Stand-in for Firebase Cloud Messaging's service base class. There is no push service here: the
 * stand-in Instance ID (a new token) and the host (a message) start the app's service registered
 * for MESSAGING_EVENT, and its start becomes onNewToken or onMessageReceived, as the push
 * service's intents do.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onNewToken(String token) { }

    public void onMessageReceived(RemoteMessage message) { }

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.hasExtra("token")) onNewToken(intent.getStringExtra("token"));
        else onMessageReceived(new RemoteMessage(intent.getStringExtra("title"), intent.getStringExtra("body")));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The push service's side: starts the app's messaging service with a token, or with a message (title, body) while
     * the app holds a token, the only way a message reaches it. False when a message had no token to go to.
     */
    public static boolean deliver(final Context context, final Intent extras) {
        if (!extras.hasExtra("token") && !FirebaseInstanceId.getInstance().hasToken()) return false;
        new Handler(Looper.getMainLooper()).post(() ->
                context.startService(new Intent(ACTION).setPackage(context.getPackageName()).putExtras(extras)));
        return true;
    }
}

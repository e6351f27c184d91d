package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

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

    /** The push service's side: starts the app's messaging service with a token or a message (title, body). */
    public static void deliver(final Context context, final Intent extras) {
        new Handler(Looper.getMainLooper()).post(() ->
                context.startService(new Intent(ACTION).setPackage(context.getPackageName()).putExtras(extras)));
    }
}

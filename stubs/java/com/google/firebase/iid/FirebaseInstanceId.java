/*
 * getToken makes the token at once and never returns null here; the real one can return null until
 * the token has been fetched.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for Firebase Instance ID: a local id, and a token made at its first use, which is
 * handed to the app's messaging service as a new token; deleting the id drops the token, so the
 * next use makes a new one.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String id = UUID.randomUUID().toString();
    private String token;

    public static FirebaseInstanceId getInstance() { return INSTANCE; }
    public synchronized String getId() { return id; }

    public synchronized boolean hasToken() { return token != null; }

    public synchronized String getToken() {
        if (token == null) {
            token = "token-" + id;
            FirebaseMessagingService.deliver(ActivityThread.currentApplication(), new Intent().putExtra("token", token));
        }
        return token;
    }

    /** A round trip to the push service, which answers on the main thread; call it from a worker thread. */
    public void deleteInstanceId() throws IOException {
        FutureTask<Void> deleted = new FutureTask<>(() -> {
            synchronized (this) {
                id = UUID.randomUUID().toString();
                token = null;
            }
            return null;
        });
        new Handler(Looper.getMainLooper()).post(deleted);
        try {
            deleted.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IOException(e);
        }
    }
}

package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

/** Stand-in for Firebase Instance ID: a local id and token, made here; deleting makes new ones. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return INSTANCE; }
    public synchronized String getId() { return id; }
    public synchronized String getToken() { return "token-" + id; }
    public synchronized void deleteInstanceId() throws IOException { id = UUID.randomUUID().toString(); }
}

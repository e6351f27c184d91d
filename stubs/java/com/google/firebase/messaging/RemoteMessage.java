/*
 * getNotification is never null here; the real one is null for a data-only message.
 */
package com.google.firebase.messaging;

/** Stand-in for Firebase Cloud Messaging's RemoteMessage: a title and a body. */
public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(String title, String body) { notification = new Notification(title, body); }
    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String title, body;
        Notification(String title, String body) { this.title = title; this.body = body; }
        public String getTitle() { return title; }
        public String getBody() { return body; }
    }
}

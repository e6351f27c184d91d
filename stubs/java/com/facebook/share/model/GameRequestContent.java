package com.facebook.share.model;

/** Stand-in for the Facebook SDK's game request. */
public class GameRequestContent {
    /**
     * The SDK's game request carries more fields than this one, which keeps only the title and the
     * message.
     */
    final String title, message;
    GameRequestContent(String title, String message) { this.title = title; this.message = message; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }

    public static class Builder {
        private String title, message;
        public Builder setTitle(String t) { title = t; return this; }
        public Builder setMessage(String m) { message = m; return this; }
        public GameRequestContent build() { return new GameRequestContent(title, message); }
    }
}

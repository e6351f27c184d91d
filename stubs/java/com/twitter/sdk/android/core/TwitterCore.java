package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's core: holds the active session in memory. */
public class TwitterCore {
    private static TwitterCore instance;
    private final SessionManager sessionManager = new SessionManager();

    public static synchronized TwitterCore getInstance() {
        if (Twitter.config == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        if (instance == null) instance = new TwitterCore();
        return instance;
    }
    /**
     * Here this is a fixed string; Twitter Kit returns its own version number.
     */
    public String getVersion() { return "stand-in"; }
    public SessionManager getSessionManager() { return sessionManager; }

    public static class SessionManager {
        private TwitterSession active;
        public synchronized TwitterSession getActiveSession() { return active; }
        public synchronized void setActiveSession(TwitterSession session) { active = session; }
        public synchronized void clearActiveSession() { active = null; }
    }
}

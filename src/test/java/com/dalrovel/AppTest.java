/*
 * Base for the app tests. Each test starts the game through Host before it runs and stops it
 * afterwards, and the helpers drive the sign-in screens and read what the app sent to the game or
 * the server. Host holds the shared state: host.sent gives the messages the game got for an object
 * and method, and host.server keeps the requests, queries and log events the server saw. The await
 * helpers poll against a deadline and return what they saw, so a test asserts on the result rather
 * than on timing.
 */
package com.dalrovel;

import com.standin.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opens the game with the stand-in server before each test, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Host host;
    /**
     * startGame sets game for each test; subclasses reassign it after host.recreate.
     */
    protected UnityPlayerActivity game;

    @Before
    public void startGame() throws Exception {
        host = new Host();
        game = host.startGame();
        // The start ends once the messaging service has its token (and has sent it).
        awaitPushToken();
    }

    @After
    public void stopGame() {
        host.stop();
    }

    /** The sign-in screen with the agreement accepted. */
    protected void openSignIn() throws Exception {
        host.call("OnLogin");
        host.tap("x_startup_switch");
    }

    /** "@N" for the last shown view of this class that has no id, such as a button made in code. */
    protected String unnamed(Class<? extends android.view.View> type) {
        java.util.List<android.view.View> shown = host.views();
        // The walk goes from the end so the most recently shown match wins. N is that view's index
        // in host.views(), for example "@7" for the eighth entry.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).getId() == android.view.View.NO_ID) return "@" + i;
        }
        throw new AssertionError("no shown " + type.getSimpleName() + " without an id");
    }

    /** Waits until the log server has accepted an event with this id (they go up one at a time, 600 ms apart) and returns it. */
    protected org.json.JSONObject awaitEvent(String eventId) throws InterruptedException {
        // At one event every 600 ms, 30 s leaves room for about 50 events queued ahead of this
        // one. The list is polled every 50 ms, and the first match is returned even if more arrive
        // later.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            java.util.List<org.json.JSONObject> found = logEvents(eventId);
            if (!found.isEmpty()) return found.get(0);
            Thread.sleep(50);
        }
        throw new AssertionError("the log server got no event " + eventId);
    }

    /** The accepted log events with this id. */
    protected java.util.List<org.json.JSONObject> logEvents(String eventId) {
        java.util.List<org.json.JSONObject> found = new java.util.ArrayList<>();
        // The scan runs under the list's lock and copies the matches out, so the caller gets a
        // list that later appends do not change.
        synchronized (host.server.logs) {
            for (org.json.JSONObject o : host.server.logs) if (eventId.equals(o.optString("eventID"))) found.add(o);
        }
        return found;
    }

    /** The remark of the accepted event with this id, as JSON. */
    protected org.json.JSONObject remark(String eventId) throws Exception {
        // The event's remark field is itself a JSON string, so it is parsed a second time; a
        // missing remark makes getString throw.
        return new org.json.JSONObject(awaitEvent(eventId).getString("remark"));
    }

    /** Lets the app run until the game has been sent this many messages of "object method" (or 5 s pass); returns them. */
    protected java.util.List<String> awaitSent(String objectAndMethod, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // On timeout the loop just stops, so the returned list can be shorter than count and
        // callers must check its size.
        while (host.sent(objectAndMethod).size() < count && System.currentTimeMillis() < end) {
            host.settle();
            Thread.sleep(20);
        }
        return host.sent(objectAndMethod);
    }

    /** Lets the app run until the messaging service has stored a push token (or 5 s pass); returns it. */
    protected String awaitPushToken() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // An empty token means none is stored yet. After 5 s the empty string is returned, and
        // startGame does not fail on it.
        while (com.dalrovel.sdk.ibridge.Firebase.getTokenFromPrefs().isEmpty() && System.currentTimeMillis() < end) {
            host.settle();
            Thread.sleep(20);
        }
        return com.dalrovel.sdk.ibridge.Firebase.getTokenFromPrefs();
    }

    /** The COtherEvents messages the game got that start with this event name. */
    protected java.util.List<String> otherEvents(String prefix) {
        // Messages look like "NAME|data", for example
        // "XLSDK_PERMISSION_REQUEST|android.permission.CAMERA:1", so a prefix picks out one event
        // kind.
        java.util.List<String> found = host.sent("JXLSDKMgr COtherEvents");
        found.removeIf(m -> !m.startsWith(prefix));
        return found;
    }

    /** The last request of this API method that the stand-in server got. */
    protected java.util.Map<String, String> lastRequest(String method) {
        java.util.Map<String, String> found = null;
        synchronized (host.server.requests) {
            // found is overwritten on every match, so the last request wins; null means none
            // matched. The API name gets the "mobile." prefix, so "social_login" matches
            // "mobile.social_login".
            for (java.util.Map<String, String> r : host.server.requests) if (("mobile." + method).equals(r.get("method"))) found = r;
        }
        return found;
    }

    /** Signs in as a new guest and returns the account id. */
    protected String guestLogin() throws Exception {
        openSignIn();
        host.tap("x_fast_login");
        return lastLoginAccount();
    }

    /** Signs in with an account name and password from the sign-in screen. */
    protected void accountLogin(String name, String password) throws Exception {
        openSignIn();
        host.tap("x_login");
        host.type("x_username", name);
        host.type("x_password", password);
        host.tap("x_LoginBtn");
    }

    /** Fills the register screen and sends it; the screen must be shown. */
    protected void fillRegister(String name, String password, String confirm) throws Exception {
        host.type("x_create_username", name);
        host.type("x_create_password", password);
        host.type("x_password_confirm", confirm);
        host.tap("x_CreateNewBtn");
    }

    protected String lastLoginAccount() {
        java.util.List<String> logins = host.sent("JXLSDKMgr CGetLoginData");
        // Login messages are "account|json", and the pipe is escaped because split takes a regex;
        // the result is null before any login.
        return logins.isEmpty() ? null : logins.get(logins.size() - 1).split("\\|")[0];
    }
}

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
    protected UnityPlayerActivity game;

    @Before
    public void startGame() throws Exception {
        host = new Host();
        game = host.startGame();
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
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).getId() == android.view.View.NO_ID) return "@" + i;
        }
        throw new AssertionError("no shown " + type.getSimpleName() + " without an id");
    }

    /** The last request of this API method that the stand-in server got. */
    protected java.util.Map<String, String> lastRequest(String method) {
        java.util.Map<String, String> found = null;
        synchronized (host.server.requests) {
            for (java.util.Map<String, String> r : host.server.requests) if (("mobile." + method).equals(r.get("method"))) found = r;
        }
        return found;
    }

    protected String lastLoginAccount() {
        java.util.List<String> logins = host.sent("JXLSDKMgr CGetLoginData");
        return logins.isEmpty() ? null : logins.get(logins.size() - 1).split("\\|")[0];
    }
}

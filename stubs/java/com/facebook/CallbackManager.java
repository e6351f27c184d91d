/*
 * Unlike the Facebook SDK, where CallbackManager is an interface, this is a concrete class whose
 * handlers are keyed only by request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Facebook SDK's CallbackManager: routes the stand-in screen's result by request code. */
public class CallbackManager {
    public interface ResultHandler { void onResult(int resultCode, Intent data); }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }

    public void registerCallback(int requestCode, ResultHandler handler) { handlers.put(requestCode, handler); }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler h = handlers.get(requestCode);
        if (h == null) return false;
        h.onResult(resultCode, data);
        return true;
    }
}

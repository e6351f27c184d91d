package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: a FrameLayout holding its own SurfaceView, with
 * the lifecycle calls the host makes. UnitySendMessage prints one line, which is what the game
 * would receive.
 */
public class UnityPlayer extends FrameLayout {
    private final Bundle settings = new Bundle();
    private boolean quit;

    public UnityPlayer(Context context) {
        super(context);
        addView(new SurfaceView(context));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        System.out.flush();
    }

    public Bundle getSettings() { return settings; }
    public void init(int glesMode, boolean trueColor8888) {}
    public View getView() { return this; }
    public void quit() { quit = true; }
    public void pause() {}
    public void resume() {}
    public void lowMemory() {}
    public void configurationChanged(Configuration config) {}
    public void windowFocusChanged(boolean hasFocus) {}
    /**
     * Here the event is dropped and only whether quit() was called is returned; the real player
     * forwards input to the engine.
     */
    public boolean injectEvent(InputEvent event) { return !quit; }
}

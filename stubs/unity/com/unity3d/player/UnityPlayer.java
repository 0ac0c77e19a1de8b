/*
 * Stand-in for the Unity engine's player view: not Unity, only the members UnityPlayerActivity
 * calls, so the app's Java side runs without the engine. It renders nothing.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private boolean running;
    private boolean quit;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void resume() {
        running = !quit;
    }

    public void pause() {
        running = false;
    }

    public void quit() {
        quit = true;
        running = false;
    }

    public void lowMemory() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /**
     * The engine takes input only while it runs.
     */
    public boolean injectEvent(InputEvent event) {
        return running;
    }
}

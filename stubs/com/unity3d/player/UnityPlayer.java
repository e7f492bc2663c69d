// Stand-in for Unity's player (com.unity3d.player.UnityPlayer from the Unity Android export): the
// game's view and the native-to-Unity message channel. It runs no game; every message sent to Unity
// is recorded in sentMessages and logged, so the host and tests can see what the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";

    /**
     * Every UnitySendMessage call in order, as {gameObject, method, message}.
     */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    private boolean mPaused = true;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Delivers a message to the method of the named game object. Callers may be on any thread.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void pause() {
        mPaused = true;
        Log.d(TAG, "pause");
    }

    public void resume() {
        mPaused = false;
        Log.d(TAG, "resume");
    }

    public void destroy() {
        if (!mPaused) {
            pause();
        }
        removeAllViews();
        Log.d(TAG, "destroy");
    }
}

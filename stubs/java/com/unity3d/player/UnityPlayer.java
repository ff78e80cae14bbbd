/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the game engine hosting the app): Unity would
 * deliver the message to the named method of the named game object; here it is only logged.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /** Logs, under tag "UnityPlayer", the message the game object would receive. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // gameObject and methodName, which Unity routes the message by, are not logged.
        Log.d("UnityPlayer", message);
    }
}

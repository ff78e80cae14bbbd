/*
 * Empty hooks that a plugin subclasses and registers with U8SDK.setActivityCallback; U8SDK's
 * onPause, onResume and onDestroy call them in registration order.
 */
package com.u8.sdk;

/**
 * Lifecycle of the game's main activity, handed to plugins by U8SDK; override what is needed.
 */
public class ActivityCallbackAdapter {

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}

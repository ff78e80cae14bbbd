/*
 * A single no-argument callback; what exiting means is left to the game's implementation.
 */
package com.u8.sdk.platform;

/**
 * The game's exit: run by U8Platform.exitSDK when the channel has no exit of its own.
 */
public interface U8ExitListener {
    void onGameExit();
}

/*
 * Answers whether the game was launched from a channel's game center by reading a flag on the
 * activity's starting intent.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

/**
 * Channel specifics the game asks about.
 */
public class U8SpecialInterface {

    /** The boolean extra a channel's game center puts on the intent that starts the game. */
    private static final String FROM_GAME_CENTER = "fromGameCenter";

    /**
     * Created on first use and kept.
     */
    private static U8SpecialInterface instance;

    private U8SpecialInterface() {
    }

    public static U8SpecialInterface getInstance() {
        if (instance == null) {
            instance = new U8SpecialInterface();
        }
        return instance;
    }

    /** Whether the activity was started from the channel's game center. */
    public boolean isFromGameCenter(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing intent and a missing extra both count as false.
        return intent != null && intent.getBooleanExtra(FROM_GAME_CENTER, false);
    }
}

/*
 * Abstract handle to a loaded rewarded video, shown on a given Activity.
 */
package com.u8.sdk.board;

import android.app.Activity;

public abstract class RewardedVideoBoard {
    public abstract void show(Activity activity);
}

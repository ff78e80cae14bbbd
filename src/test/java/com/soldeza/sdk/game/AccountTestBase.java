/*
 * Helpers that drive SDK screens the way a player would: typing into EditText fields by view id,
 * clicking views, and idling the main looper until a given toast shows or the stub server has
 * recorded an SMS code for a phone.
 */
package com.soldeza.sdk.game;

import android.app.Activity;
import android.widget.EditText;

import com.dranonix.hmm.GameTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountEndpoints;

/** The account SDK's screen tests: fields filled and buttons pressed like a player does. */
public abstract class AccountTestBase extends GameTestBase {

    /**
     * The cast is unchecked, so the id must name an EditText on this activity; any other view type
     * throws ClassCastException.
     */
    protected static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until this text is the latest toast. */
    protected void awaitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for the SMS code the server sent to this phone, and for the screen's toast that it was
     * sent, and returns it, as the phone shows it.
     */
    protected String awaitCode(String phone) {
        String sent = RuntimeEnvironment.getApplication().getString(R.string.look_code);
        // Both conditions are needed because the stub may record the code before the screen
        // handles the reply, and the toast alone does not say which phone got a code.
        idleUntil(() -> AccountEndpoints.smsCode(phone) != null && sent.equals(ShadowToast.getTextOfLatestToast()));
        return AccountEndpoints.smsCode(phone);
    }
}

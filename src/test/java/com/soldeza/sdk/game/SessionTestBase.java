/*
 * Gives subclasses a logged-in session, with the steps in the order the SDK needs. The game is
 * started, U8SdkCenter.login opens the YiJitanchung dialog, the account tab is filled and its
 * button pressed, and the test then waits for the game's login message. logIn chains these steps
 * and fails the test unless that message has code 4. floatButton looks for the float button among
 * the direct children of the game activity's window.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dranonix.hmm.U8SdkCenter;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.u8.sdk.U8SDK;

import org.json.JSONObject;

/** Tests that begin with a login: the game started and its login dialog driven by account and password. */
public abstract class SessionTestBase extends AccountTestBase {

    /** Starts the game and opens the login dialog through U8SdkCenter.login. */
    protected YiJitanchung openLoginDialog() {
        startGame();
        U8SdkCenter.login();
        return nextActivity(YiJitanchung.class);
    }

    /** Fills the dialog's account tab, ticks the agreement and presses its login button. */
    protected static void accountLogin(YiJitanchung dialog, String username, String password) {
        // The dialog opens with its phone fields in use, so the account tab is chosen first.
        click(dialog, R.id.account_title);
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        text(dialog, R.id.text_account, username);
        text(dialog, R.id.text_password, password);
        click(dialog, R.id.btn_account_login);
    }

    /** Starts the game and logs this account in; returns the game's login message. */
    protected JSONObject logIn(String username, String password) {
        accountLogin(openLoginDialog(), username, password);
        JSONObject message = awaitMessage("login");
        // Checking the code here means a caller only receives a message from a successful login.
        assertEquals(4, message.optInt("code"));
        return message;
    }

    /** The float button on the game's activity, or null. */
    protected static ImageView floatButton() {
        // The float button sits directly in the decor view of the activity U8SDK holds as its
        // context. It is recognised by the tfy_float resource its drawable was made from.
        ViewGroup decor = (ViewGroup) U8SDK.getInstance().getContext().getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof ImageView && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == R.drawable.tfy_float) {
                return (ImageView) child;
            }
        }
        // Null when no child of the decor view uses that drawable.
        return null;
    }
}

/*
 * Runs the login dialog end to end against the stub server: SDK init reaching the game,
 * phone-and-code login, account-and-password login with a server error, and backing out. Each
 * result reaches the game as a message read through awaitMessage. Afterwards the shared Constants
 * fields hold the session.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;

import com.dranonix.hmm.U8SdkCenter;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.web.AppConfigUse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountEndpoints;

public class LoginTest extends SessionTestBase {

    @Test
    public void initReachesTheGame() {
        startGame();
        // The "curr start from game center" log line marks init as finished, so the config values
        // are checked only after it appears.
        idleUntil(() -> ShadowLog.getLogsForTag("U8SDK").stream().anyMatch(l -> l.msg.startsWith("curr start from game center")));
        assertEquals("http://127.0.0.1:18765/tfy/", AppConfigUse.sCommonUrl);
        assertEquals("hmm-sign-key", Constants.SignKey);
    }

    @Test
    public void phoneAndCodeLogsInAndLogoutReachesTheGame() {
        YiJitanchung dialog = openLoginDialog();
        click(dialog, R.id.btn_phone_login);
        // This checks the order of validation: the agreement box first, then the phone number,
        // then the code, each blocked with its own toast.
        assertToast(dialog.getString(R.string.go_to_check));
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        click(dialog, R.id.btn_phone_login);
        assertToast(dialog.getString(R.string.please_enter_your_phonenumber));
        text(dialog, R.id.text_phone, "13800000001");
        click(dialog, R.id.btn_phone_login);
        assertToast(dialog.getString(R.string.set_code));

        click(dialog, R.id.get_code);
        // The code is read from the stub server, not hard-coded, so it matches whatever was
        // generated for this phone.
        text(dialog, R.id.text_code, awaitCode("13800000001"));
        click(dialog, R.id.btn_phone_login);
        assertLoggedIn(awaitMessage("login"));

        U8SdkCenter.logout();
        assertEquals(10010, awaitMessage("logout").optInt("code"));
        // Logout leaves the stored user id as an empty string, not null.
        assertEquals("", Constants.TFYuserid);
    }

    @Test
    public void accountAndPasswordLogInAndAWrongPasswordShowsTheServersMessage() throws Exception {
        AccountEndpoints.createAccount("player01", "secret1", null);
        YiJitanchung dialog = openLoginDialog();
        click(dialog, R.id.account_title);
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        click(dialog, R.id.btn_account_login);
        assertToast(dialog.getString(R.string.set_username));

        text(dialog, R.id.text_account, "player01");
        text(dialog, R.id.text_password, "wrong");
        click(dialog, R.id.btn_account_login);
        // The toast carries the stub server's error text, and the dialog stays open so the player
        // can retry.
        awaitToast("账号或密码错误");
        assertFalse(dialog.isFinishing());

        text(dialog, R.id.text_password, "secret1");
        click(dialog, R.id.btn_account_login);
        assertLoggedIn(awaitMessage("login"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void backingOutOfTheDialogEndsTheLoginWithCode5() {
        YiJitanchung dialog = openLoginDialog();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(5, awaitMessage("login").optInt("code"));
        assertTrue(dialog.isFinishing());
    }

    private static void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * A login counts as done when the code is 4, the token in Constants is non-empty, and the
     * message data contains that token.
     */
    private static void assertLoggedIn(JSONObject message) {
        assertEquals(4, message.optInt("code"));
        assertTrue(Constants.TFYToken.length() > 0);
        assertTrue(message.optString("data").contains(Constants.TFYToken));
    }
}

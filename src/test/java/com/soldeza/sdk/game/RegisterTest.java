/*
 * Builds register and login screens directly with Robolectric and checks that each ends with a
 * login message of code 4 to the game. A phone registered with a password can then log in through
 * Login1Activity, and OAuthLogin_Activity refuses to register it again. Phone_Login_Activity sends
 * an unknown phone to registration and a known one to code login.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dranonix.hmm.U8SdkCenter;
import com.soldeza.sdk.game.activity.Login1Activity;
import com.soldeza.sdk.game.activity.OAuthLogin_Activity;
import com.soldeza.sdk.game.activity.Phone_Login_Activity;
import com.soldeza.sdk.game.activity.Phone_Login_Start_Activity;
import com.soldeza.sdk.game.activity.Phone_Register_Activity;
import com.soldeza.sdk.game.activity.Register1Activity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.AccountEndpoints;

/** The register screens and the account login screen each end in a login the game gets. */
public class RegisterTest extends AccountTestBase {

    /**
     * Two different phones, so each test registers a number the other never touches.
     */
    private static final String PHONE = "13800000711";
    private static final String OTHER_PHONE = "13800000712";

    @Test
    public void register1RegistersAPhoneWithPasswordThatLogin1AcceptsAndNoScreenRegistersItTwice() {
        startGame();
        U8SdkCenter.login();
        // The login dialog is opened first so the test can check that a successful registration
        // closes it too.
        YiJitanchung dialog = nextActivity(YiJitanchung.class);

        Register1Activity register = Robolectric.buildActivity(Register1Activity.class).setup().get();
        ((CheckBox) register.findViewById(R.id.check)).setChecked(true);
        text(register, R.id.text_phone, PHONE);
        text(register, R.id.text_password, "secret1");
        click(register, R.id.get_code);
        String code = awaitCode(PHONE);
        // A code sure to be wrong: 000000, or 111111 when the real code is 000000.
        text(register, R.id.text_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_register_port1);
        awaitToast("验证码错误");
        text(register, R.id.text_code, code);
        click(register, R.id.btn_register_port1);
        assertEquals(4, awaitMessage("login").optInt("code"));
        assertTrue(register.isFinishing() && dialog.isFinishing());

        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        text(login, R.id.et_login_username, PHONE);
        text(login, R.id.et_login_password, "secret1");
        click(login, R.id.btn_login_port1);
        assertEquals(4, awaitMessage("login").optInt("code"));
        // Login1Activity accepts the phone as the username, with the password set at registration.
        assertEquals(AccountEndpoints.userid(PHONE), Constants.TFYuserid);

        OAuthLogin_Activity oneKey = Robolectric.buildActivity(OAuthLogin_Activity.class).setup().get();
        ((CheckBox) oneKey.findViewById(R.id.check)).setChecked(true);
        text(oneKey, R.id.text_phone, PHONE);
        text(oneKey, R.id.text_password, "other1");
        // Even with every field filled, the phone registered above is refused.
        text(oneKey, R.id.text_code, "123456");
        click(oneKey, R.id.btn_register_port1);
        awaitToast("该手机号已注册");
    }

    @Test
    public void phoneLoginRegistersANewPhoneAndLogsAKnownOneInByCode() {
        startGame();
        Phone_Login_Activity phoneLogin = Robolectric.buildActivity(Phone_Login_Activity.class).setup().get();
        text(phoneLogin, R.id.phone_input, OTHER_PHONE);
        click(phoneLogin, R.id.next_button);
        Phone_Register_Activity register = nextActivity(Phone_Register_Activity.class);
        // The register screen names the phone it is registering.
        assertEquals(register.getString(R.string.registering_phone) + OTHER_PHONE, ((TextView) register.findViewById(R.id.tips_text)).getText().toString());
        click(register, R.id.get_code);
        // On this screen the code is typed into the field with id phone_input.
        text(register, R.id.phone_input, awaitCode(OTHER_PHONE));
        click(register, R.id.next_button);
        // A valid code still needs the agreement box ticked before submit goes through.
        awaitToast(register.getString(R.string.go_to_check));
        ((CheckBox) register.findViewById(R.id.check)).setChecked(true);
        click(register, R.id.next_button);
        assertEquals(4, awaitMessage("login").optInt("code"));
        assertTrue(register.isFinishing() && phoneLogin.isFinishing());

        phoneLogin = Robolectric.buildActivity(Phone_Login_Activity.class).setup().get();
        text(phoneLogin, R.id.phone_input, OTHER_PHONE);
        click(phoneLogin, R.id.next_button);
        // The phone now has an account, so the same entry leads to the code-login screen instead
        // of registration.
        Phone_Login_Start_Activity start = nextActivity(Phone_Login_Start_Activity.class);
        click(start, R.id.get_code);
        text(start, R.id.phone_input, awaitCode(OTHER_PHONE));
        click(start, R.id.next_button);
        assertEquals(4, awaitMessage("login").optInt("code"));
        assertEquals(AccountEndpoints.userid(OTHER_PHONE), Constants.TFYuserid);
    }
}

/*
 * Follows the forgot-password flow from the login dialog's forget button. The account name is
 * looked up first. An account with a bound phone gets a code on that phone, while one without a
 * phone must bind an unused one first. The new password is set after two matching entries. Each
 * test ends with an account-tab login that proves the result for the right user id.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranonix.hmm.U8SdkCenter;
import com.soldeza.sdk.game.activity.Find_Passwd_Activity;
import com.soldeza.sdk.game.activity.Search_Passwd_Activity;
import com.soldeza.sdk.game.activity.Search_Passwd_Bind_Phone_Activity;
import com.soldeza.sdk.game.activity.Search_Passwd_Binded_Phone_Activity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.Constants;

import org.junit.Test;

import java.time.Duration;

import stubserver.AccountEndpoints;

/** A forgotten password is replaced after the phone proves the account is the user's. */
public class PasswordRecoveryTest extends AccountTestBase {

    @Test
    public void aBoundPhoneReceivesTheCodeAndTheNewPasswordReplacesTheOld() {
        AccountEndpoints.createAccount("finder01", "old111", "13800000731");
        Search_Passwd_Activity search = openSearch();
        text(search, R.id.phone_input, "finder01");
        click(search, R.id.next_button);
        Search_Passwd_Binded_Phone_Activity bound = nextActivity(Search_Passwd_Binded_Phone_Activity.class);
        // The bound phone is shown masked, keeping the first three and last four digits:
        // 13800000731 shows as 138****0731.
        assertEquals(bound.getString(R.string.binged_phone) + "138****0731", ((TextView) bound.findViewById(R.id.tips_text)).getText().toString());
        click(bound, R.id.get_code);
        String code = awaitCode("13800000731");
        // This picks a code sure to differ from the real one: 000000, or 111111 when the real code
        // is 000000.
        text(bound, R.id.code_input, code.equals("000000") ? "111111" : "000000");
        click(bound, R.id.next_button);
        awaitToast("验证码错误");
        text(bound, R.id.code_input, code);
        click(bound, R.id.next_button);

        Find_Passwd_Activity reset = nextActivity(Find_Passwd_Activity.class);
        text(reset, R.id.password1, "new222");
        text(reset, R.id.password2, "new333");
        click(reset, R.id.next_button);
        awaitToast("两次密码不匹配，请重新输入");
        text(reset, R.id.password2, "new222");
        click(reset, R.id.next_button);
        YiJitanchung dialog = nextActivity(YiJitanchung.class); // the login dialog again
        // Finishing the reset closes all three recovery screens and leaves a fresh login dialog.
        assertTrue(reset.isFinishing() && search.isFinishing() && bound.isFinishing());

        click(dialog, R.id.account_title);
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        text(dialog, R.id.text_account, "finder01");
        text(dialog, R.id.text_password, "old111");
        click(dialog, R.id.btn_account_login);
        // The old password is refused, which shows the reset replaced it on the server.
        awaitToast("账号或密码错误");
        text(dialog, R.id.text_password, "new222");
        click(dialog, R.id.btn_account_login);
        assertEquals(4, awaitMessage("login").optInt("code"));
        assertEquals(AccountEndpoints.userid("finder01"), Constants.TFYuserid);
    }

    @Test
    public void anAccountWithoutPhoneBindsAFreeOneToRecover() {
        AccountEndpoints.createAccount("finder02", "old111", null);
        // This creates an account holding only this phone, so the number is already taken when
        // finder02 tries to bind it.
        AccountEndpoints.createAccount(null, null, "13800000732");
        Search_Passwd_Activity search = openSearch();
        text(search, R.id.phone_input, "nobody99");
        click(search, R.id.next_button);
        awaitToast("账号不存在");
        text(search, R.id.phone_input, "finder02");
        click(search, R.id.next_button);

        Search_Passwd_Bind_Phone_Activity bind = nextActivity(Search_Passwd_Bind_Phone_Activity.class);
        codeAndNext(bind, "13800000732");
        awaitToast("该手机号已绑定其他账号");
        // Without idling past the resend wait, the next get_code click would send nothing and
        // awaitCode would wait in vain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the code button waits a minute
        codeAndNext(bind, "13800000733");
        Find_Passwd_Activity reset = nextActivity(Find_Passwd_Activity.class);
        text(reset, R.id.password1, "new222");
        text(reset, R.id.password2, "new222");
        click(reset, R.id.next_button);
        YiJitanchung dialog = nextActivity(YiJitanchung.class);
        click(dialog, R.id.account_title);
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        text(dialog, R.id.text_account, "13800000733"); // the phone now names the account too
        text(dialog, R.id.text_password, "new222");
        click(dialog, R.id.btn_account_login);
        assertEquals(4, awaitMessage("login").optInt("code"));
        assertEquals(AccountEndpoints.userid("finder02"), Constants.TFYuserid);
    }

    /**
     * Types the phone, requests a code, types the code the stub server recorded for that phone,
     * and submits.
     */
    private void codeAndNext(Search_Passwd_Bind_Phone_Activity bind, String phone) {
        text(bind, R.id.phone_input, phone);
        click(bind, R.id.get_code);
        text(bind, R.id.code_input, awaitCode(phone));
        click(bind, R.id.next_button);
    }

    /**
     * The recovery screens are reached only from the login dialog, so the game is started and
     * login is called first.
     */
    private Search_Passwd_Activity openSearch() {
        startGame();
        U8SdkCenter.login();
        click(nextActivity(YiJitanchung.class), R.id.btn_forget);
        return nextActivity(Search_Passwd_Activity.class);
    }
}

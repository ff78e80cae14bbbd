/*
 * Tests the account centre opened by U8SdkCenter.showAccountCenter, one job per test, against
 * accounts created directly on AccountEndpoints. Each test creates an account and signs in through
 * the login dialog, by password or by SMS code. It then taps through the centre's screens and
 * checks the result in three places: the server's records (AccountEndpoints.userid), the "logout"
 * and "login" messages sent to Unity, and the SDK's saved logins. The steps at the end wrap the
 * repeated walks, phone verification and SMS codes read back from the server. Jobs that change the
 * account's credentials end in a logout.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.hmm.U8SdkCenter;
import com.dranonix.hmm.U8SdkMainActivity;
import com.soldeza.sdk.game.activity.AccountVerify_Activity;
import com.soldeza.sdk.game.activity.BdzhActivity;
import com.soldeza.sdk.game.activity.BoundNewPhone_Activity;
import com.soldeza.sdk.game.activity.BoundPhone_Activity;
import com.soldeza.sdk.game.activity.ChangeAccountName_Activity;
import com.soldeza.sdk.game.activity.Community_Web_Activity;
import com.soldeza.sdk.game.activity.DeleteAccount_Activity;
import com.soldeza.sdk.game.activity.DeleteAccount_TipActivity;
import com.soldeza.sdk.game.activity.Delete_AccountTitleActivity;
import com.soldeza.sdk.game.activity.Exchange_Account_Activity;
import com.soldeza.sdk.game.activity.Manage_Activity;
import com.soldeza.sdk.game.activity.PhoneVerify_Activity;
import com.soldeza.sdk.game.activity.QhzhActivity;
import com.soldeza.sdk.game.activity.XgmmActivity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountEndpoints;

/** The account centre, each job from U8SdkCenter.showAccountCenter. */
public class AccountCenterTest extends SessionTestBase {

    @Test
    public void centreShowsTheAccountAndAServerFailureClosesIt() {
        // createAccount returns the server's userid, which later checks compare with
        // AccountEndpoints.userid lookups.
        String userid = AccountEndpoints.createAccount("centre01", "pw0001", "13900000001");
        AccountEndpoints.setRealName(userid, "张三丰", "11010519491231002X");
        signIn("centre01", "pw0001");
        Manage_Activity centre = openCentre();
        assertEquals("centre01", text(centre, R.id.text_account));
        // The phone keeps its first 3 and last 4 digits, "13900000001" to "139****0001"; the name
        // keeps its first character; the 18-character card keeps its first 3 and last 4 characters
        // with 11 stars between.
        assertEquals("139****0001", text(centre, R.id.text_phone));
        assertEquals("已设置", text(centre, R.id.text_password));
        assertEquals("张**", text(centre, R.id.text_name));
        assertEquals("110***********002X", text(centre, R.id.text_card));

        // Expiring the session on the server makes the next centre load fail, and the centre then
        // finishes with a toast.
        AccountEndpoints.expireSession(userid);
        U8SdkCenter.showAccountCenter();
        Manage_Activity failed = nextActivity(Manage_Activity.class);
        idleUntil(failed::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAccountBindsANameAndPasswordThatLogIn() {
        // A phone-only account with no name or password; signIn with a null password takes the
        // SMS-code path.
        AccountEndpoints.createAccount(null, null, "13900000002");
        signIn("13900000002", null);
        Manage_Activity centre = openCentre();
        // With no account name, the account button offers binding and the password is shown as not
        // set.
        assertEquals("去绑定", text(centre, R.id.btn_account));
        assertEquals("未设置", text(centre, R.id.text_password));
        click(centre, R.id.btn_account);
        // For an account with a bound phone, the account button leads to phone verification before
        // BdzhActivity.
        verifyByPhone("13900000002");
        BdzhActivity bind = nextActivity(BdzhActivity.class);
        text(bind, R.id.et_zhbd_username, "named02");
        text(bind, R.id.et_zhbd_password, "pw0002");
        click(bind, R.id.btn_bdzh_queren);
        // The centre finishes once the bind succeeds.
        idleUntil(centre::isFinishing);

        U8SdkCenter.logout();
        awaitMessage("logout");
        // The new name and password must work from the saved-accounts screen after a logout.
        logInFromSavedAccounts("named02", "pw0002");
    }

    @Test
    public void changeNameNeedsTheAccountsPassword() {
        String userid = AccountEndpoints.createAccount("oldname03", "pw0003", null);
        signIn("oldname03", "pw0003");
        Manage_Activity centre = openCentre();
        click(centre, R.id.btn_account);
        AccountVerify_Activity verify = nextActivity(AccountVerify_Activity.class);
        assertEquals("oldname03", text(verify, R.id.cur_account_text));
        text(verify, R.id.password_input, "wrong");
        click(verify, R.id.next_button);
        // A wrong password only shows a toast; the verify screen stays open for another try.
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        text(verify, R.id.password_input, "pw0003");
        click(verify, R.id.next_button);
        idleUntil(verify::isFinishing);
        ChangeAccountName_Activity change = nextActivity(ChangeAccountName_Activity.class);
        text(change, R.id.change_username, "newname03");
        click(change, R.id.btn_bdzh_queren);
        idleUntil(centre::isFinishing);
        // The server now maps the new name to the same userid and no longer knows the old name.
        assertEquals(userid, AccountEndpoints.userid("newname03"));
        assertNull(AccountEndpoints.userid("oldname03"));
    }

    @Test
    public void bindAPhoneThenChangeItLogsOut() {
        String userid = AccountEndpoints.createAccount("phoneless04", "pw0004", null);
        signIn("phoneless04", "pw0004");
        Manage_Activity centre = openCentre();
        assertEquals("未绑定", text(centre, R.id.text_phone));
        // Without a bound phone, the phone button asks for the account password first and then
        // opens BoundPhone_Activity.
        click(centre, R.id.btn_phone);
        AccountVerify_Activity verify = nextActivity(AccountVerify_Activity.class);
        text(verify, R.id.password_input, "pw0004");
        click(verify, R.id.next_button);
        idleUntil(verify::isFinishing);
        BoundPhone_Activity bind = nextActivity(BoundPhone_Activity.class);
        text(bind, R.id.text_phone, "13900000004");
        text(bind, R.id.text_code, sms(bind, "13900000004"));
        click(bind, R.id.next_button);
        idleUntil(centre::isFinishing);

        centre = openCentre();
        assertEquals("139****0004", text(centre, R.id.text_phone));
        click(centre, R.id.btn_phone);
        // With a phone bound, the same button asks for a code to the current phone and then opens
        // BoundNewPhone_Activity instead.
        verifyByPhone("13900000004");
        BoundNewPhone_Activity change = nextActivity(BoundNewPhone_Activity.class);
        text(change, R.id.new_phone, "13900000044");
        text(change, R.id.new_code_input, sms(change, "13900000044"));
        click(change, R.id.new_phone_queren);
        // Changing the phone ends the session, and the new number now resolves to the same userid.
        awaitMessage("logout");
        assertEquals(userid, AccountEndpoints.userid("13900000044"));
    }

    @Test
    public void changedPasswordEndsTheSessionRefusesMismatchAndOnlyTheNewOneWorks() {
        // The float button is turned on, so its removal on logout can be checked.
        setting("TFY_IS_SHOW_FLOAT", "true");
        AccountEndpoints.createAccount("player05", "old0005", "13900000005");
        signIn("player05", "old0005");
        Manage_Activity centre = openCentre();
        assertEquals("修改", text(centre, R.id.btn_password));
        click(centre, R.id.btn_password);
        verifyByPhone("13900000005");
        XgmmActivity change = nextActivity(XgmmActivity.class);
        text(change, R.id.changge_password1, "new0005");
        text(change, R.id.change_password2, "new0050");
        click(change, R.id.btn_xgmm_queren);
        // The mismatch is caught on the screen before any request, so the toast is checked without
        // waiting.
        assertEquals("两次密码不匹配，请重新输入", ShadowToast.getTextOfLatestToast());
        text(change, R.id.change_password2, "new0005");
        click(change, R.id.btn_xgmm_queren);
        awaitMessage("logout");
        // After the logout the float button is gone.
        assertNull(floatButton());

        U8SdkCenter.showAccountCenter(); // no session: the login, not the old account
        Exchange_Account_Activity saved = nextActivity(Exchange_Account_Activity.class);
        // The saved-accounts screen is given window focus by hand before its buttons are used.
        saved.onWindowFocusChanged(true);
        click(saved, R.id.btn_login); // the saved, old password
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        click(saved, R.id.other_login);
        // Only the new password logs in, through the dialog reached from "other login".
        passwordLogin(nextActivity(YiJitanchung.class), "player05", "new0005");
    }

    @Test
    public void switchAccountLogsOutToTheSavedAccounts() {
        AccountEndpoints.createAccount("player06", "pw0006", null);
        signIn("player06", "pw0006");
        click(openCentre(), R.id.btn_chanage_account);
        // Confirming the switch logs out and opens the saved accounts with the old account's name
        // filled in.
        click(nextActivity(QhzhActivity.class), R.id.btn_qhzh_qr);
        awaitMessage("logout");
        Exchange_Account_Activity saved = nextActivity(Exchange_Account_Activity.class);
        saved.onWindowFocusChanged(true);
        assertEquals("player06", text(saved, R.id.account_input));
    }

    @Test
    public void switchAccountWithoutSavedAccountsOpensTheLogin() {
        AccountEndpoints.createAccount("player07", "pw0007", null);
        signIn("player07", "pw0007");
        click(openCentre(), R.id.btn_chanage_account);
        QhzhActivity switcher = nextActivity(QhzhActivity.class);
        TfyUtil.sharedPreferences.edit().clear().commit(); // the saved accounts were deleted
        click(switcher, R.id.btn_qhzh_qr);
        awaitMessage("logout");
        nextActivity(YiJitanchung.class);
        // With no saved accounts the switch opens the login dialog, and the user id is back to "".
        assertEquals("", Constants.TFYuserid);
    }

    @Test
    public void deleteNeedsTheRightRealNameAndThenForgetsTheAccount() {
        String userid = AccountEndpoints.createAccount("player08", "pw0008", "13900000008");
        AccountEndpoints.setRealName(userid, "李四", "11010519491231002X");
        signIn("player08", "pw0008");
        click(openCentre(), R.id.btn_delete_account);
        Delete_AccountTitleActivity notice = nextActivity(Delete_AccountTitleActivity.class);
        // The notice screen shows an AlertDialog; confirming it finishes the notice and opens the
        // delete screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(notice::isFinishing);
        DeleteAccount_Activity delete = nextActivity(DeleteAccount_Activity.class);
        text(delete, R.id.et_idname, "李四");
        // The card number differs from the stored one only in its last character, 8 instead of X,
        // so the server rejects the deletion and the account remains.
        text(delete, R.id.et_idcard, "110105194912310028");
        click(delete, R.id.btn_delete_user);
        DeleteAccount_TipActivity tip = nextActivity(DeleteAccount_TipActivity.class);
        click(tip, R.id.btn_sure);
        idleUntil(() -> "实名信息不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(userid, AccountEndpoints.userid("player08"));

        // The tip screen is finished by hand, and the same delete screen is used again with the
        // right card.
        tip.finish();
        text(delete, R.id.et_idcard, "11010519491231002X");
        click(delete, R.id.btn_delete_user);
        click(nextActivity(DeleteAccount_TipActivity.class), R.id.btn_sure);
        awaitMessage("logout");
        assertNull(AccountEndpoints.userid("player08"));
        // A successful deletion removes the account on the server, logs out and leaves no saved
        // accounts.
        assertNull(TfyUtil.getSPMembers());
    }

    @Test
    public void licensePrivacyAndUserInfoLinesOpenTheirPages() throws Exception {
        AccountEndpoints.createAccount("player09", "pw0009", null);
        signIn("player09", "pw0009");
        Manage_Activity centre = openCentre();
        click(centre, R.id.text_license);
        // The licence and privacy lines load the fixed URLs from Constants; the user-info line
        // builds a link carrying the signed-in userId.
        assertEquals(Constants.text_license, loadedUrl(nextActivity(Community_Web_Activity.class)));
        click(centre, R.id.text_privacy);
        assertEquals(Constants.text_privacy, loadedUrl(nextActivity(Community_Web_Activity.class)));
        click(centre, R.id.text_userinfo);
        String page = loadedUrl(nextActivity(Community_Web_Activity.class));
        assertTrue(page.contains("user_info.php?") && page.contains("userId=" + Constants.TFYuserid));
        // The link is fetched from the local server and read whole ("\A" matches only at the
        // start), so the page must show this account for the link to be accepted.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("账号：player09")); // the signed link is accepted
        }
    }

    @Test
    public void aRecreatedGameActivityHandsItsLifecycleToTheSdkOnce() {
        setting("TFY_IS_SHOW_FLOAT", "true");
        AccountEndpoints.createAccount("player11", "pw0011", null);
        // The game activity is built directly and recreated before the login, so the float
        // button's hiding on pause is checked against a recreated activity.
        ActivityController<U8SdkMainActivity> game = Robolectric.buildActivity(U8SdkMainActivity.class).setup();
        game.recreate();
        U8SdkCenter.login();
        passwordLogin(nextActivity(YiJitanchung.class), "player11", "pw0011");
        game.pause();
        // Pausing the game activity hides the float button but does not remove it.
        assertEquals(View.GONE, floatButton().getVisibility());
        game.stop().destroy();
    }

    @Test
    public void floatButtonOpensTheCentreAndGoesWithTheLogout() {
        setting("TFY_IS_SHOW_FLOAT", "true");
        AccountEndpoints.createAccount("player10", "pw0010", null);
        signIn("player10", "pw0010");
        // The float button appears after the login, and tapping it opens the centre.
        ImageView button = floatButton();
        button.performClick();
        nextActivity(Manage_Activity.class);

        U8SdkCenter.logout();
        awaitMessage("logout");
        assertNull(floatButton());
    }

    // ---- steps

    /** Starts the game and logs in through the login dialog: by password, or by SMS code when password is null. */
    private void signIn(String name, String password) {
        // Both login paths start from the same dialog; the SMS path ticks the check box before the
        // phone login button is tapped.
        YiJitanchung dialog = openLoginDialog();
        if (password != null) {
            passwordLogin(dialog, name, password);
            return;
        }
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        text(dialog, R.id.text_phone, name);
        text(dialog, R.id.text_code, sms(dialog, name));
        click(dialog, R.id.btn_phone_login);
        // Both login paths expect a "login" message whose code is 4.
        assertEquals(4, awaitMessage("login").optInt("code"));
    }

    private void passwordLogin(YiJitanchung dialog, String name, String password) {
        accountLogin(dialog, name, password);
        assertEquals(4, awaitMessage("login").optInt("code"));
    }

    /** After a logout: the login opens the saved accounts; another login there by name and password. */
    private void logInFromSavedAccounts(String name, String password) {
        U8SdkCenter.login();
        Exchange_Account_Activity saved = nextActivity(Exchange_Account_Activity.class);
        saved.onWindowFocusChanged(true);
        click(saved, R.id.other_login);
        passwordLogin(nextActivity(YiJitanchung.class), name, password);
    }

    /**
     * Opens the centre and waits until the password line has text, which marks the account data as
     * loaded from the server.
     */
    private Manage_Activity openCentre() {
        U8SdkCenter.showAccountCenter();
        Manage_Activity centre = nextActivity(Manage_Activity.class);
        idleUntil(() -> text(centre, R.id.text_password).length() > 0);
        return centre;
    }

    /** PhoneVerify_Activity for the bound phone: the code it sends opens the next screen. */
    private void verifyByPhone(String mobile) {
        // The screen finishes after a correct code, and the caller then waits for the next screen.
        PhoneVerify_Activity verify = nextActivity(PhoneVerify_Activity.class);
        text(verify, R.id.code_input, sms(verify, mobile));
        click(verify, R.id.next_button);
        idleUntil(verify::isFinishing);
    }

    /** Taps the screen's get-code button and reads the SMS the phone gets. */
    private String sms(Activity screen, String mobile) {
        // The previous code is read first, so the wait ends only when a new code has been sent for
        // this tap.
        String before = AccountEndpoints.smsCode(mobile);
        click(screen, R.id.get_code);
        idleUntil(() -> AccountEndpoints.smsCode(mobile) != null && !AccountEndpoints.smsCode(mobile).equals(before));
        return AccountEndpoints.smsCode(mobile);
    }

    private static String loadedUrl(Activity page) {
        // Reads the URL last loaded by the page's WebView.
        return shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView's current text as a plain string.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

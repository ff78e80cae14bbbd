/*
 * Covers accounts the stub server flags for real-name verification, where login hands over to
 * RealName_Activity. On that screen the name and ID card are checked in order before submit
 * succeeds. Success returns through the saved-account screen to a full login, and backing out asks
 * first and then logs out to the login dialog. The quick variant continues to KsloginActivity,
 * which needs the agreement box ticked.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldeza.sdk.game.activity.Exchange_Account_Activity;
import com.soldeza.sdk.game.activity.KsloginActivity;
import com.soldeza.sdk.game.activity.RealName_Activity;
import com.soldeza.sdk.game.activity.RealName_matters_Activity;
import com.soldeza.sdk.game.activity.RealName_sub_Activity;
import com.soldeza.sdk.game.activity.User_WebView_Activity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AccountEndpoints;

/** An account that must pass real-name verification before it plays. */
public class RealNameTest extends SessionTestBase {

    /**
     * The ID number that the stub server's idCard gives for birth date 19900101; every successful
     * submit in these tests uses it.
     */
    private static final String ADULT_CARD = AccountEndpoints.idCard("19900101");

    /** Logs in an account the server wants verified: the dialog hands over to RealName_Activity. */
    private RealName_Activity logInToRealName(String username) {
        // The flag is set before login, so the login reply itself sends the dialog on to
        // verification.
        AccountEndpoints.requireRealName(AccountEndpoints.createAccount(username, "secret5", null));
        accountLogin(openLoginDialog(), username, "secret5");
        return nextActivity(RealName_Activity.class);
    }

    @Test
    public void verifiedAccountLogsInFromTheSavedAccountScreen() {
        RealName_Activity realName = logInToRealName("player05");
        // Empty fields are refused in order, the name first and then the card, each with its own
        // toast.
        click(realName, R.id.btn_real_name_submit);
        awaitToast(realName.getString(R.string.set_real_name));
        text(realName, R.id.et_real_name, "张三");
        click(realName, R.id.btn_real_name_submit);
        awaitToast(realName.getString(R.string.set_real_card));
        // This number has 17 digits, one short of a full ID, and is refused while the screen stays
        // open.
        text(realName, R.id.et_real_card, "11010519900101123");
        click(realName, R.id.btn_real_name_submit);
        awaitToast("身份证号码不正确");
        assertFalse(realName.isFinishing());

        text(realName, R.id.et_real_card, ADULT_CARD);
        click(realName, R.id.btn_real_name_submit);
        // TfyUtil.login: the account just saved is offered; entering with it logs in, now verified
        Exchange_Account_Activity exchange = nextActivity(Exchange_Account_Activity.class);
        assertTrue(realName.isFinishing());
        // Focus is given by hand before reading the account field, which the screen fills at that
        // point.
        exchange.onWindowFocusChanged(true);
        assertEquals("player05", ((TextView) exchange.findViewById(R.id.account_input)).getText().toString());
        click(exchange, R.id.btn_login);
        assertTrue(awaitMessage("login").optString("data").contains(Constants.TFYToken));
        assertEquals(AccountEndpoints.userid("player05"), Constants.TFYuserid);
    }

    @Test
    public void mattersExplainAndBackingOutAsksThenLogsOutToTheLoginDialog() {
        RealName_Activity realName = logInToRealName("player15");
        click(realName, R.id.real_question);
        RealName_matters_Activity matters = nextActivity(RealName_matters_Activity.class);
        click(matters, R.id.metters_back);
        assertTrue(matters.isFinishing());

        click(realName, R.id.real_back);
        RealName_sub_Activity ask = nextActivity(RealName_sub_Activity.class);
        answer(AlertDialog.BUTTON_NEGATIVE); // 继续认证
        // The negative answer only closes the question, and verification goes on on the same
        // screen.
        assertTrue(ask.isFinishing());
        assertFalse(realName.isFinishing());

        click(realName, R.id.real_back);
        nextActivity(RealName_sub_Activity.class);
        answer(AlertDialog.BUTTON_POSITIVE); // 退出
        assertTrue(realName.isFinishing());
        YiJitanchung dialog = nextActivity(YiJitanchung.class);
        assertFalse(dialog.isFinishing());
        assertEquals(2, Constants.TFYBJ);
    }

    @Test
    public void quickAccountEntersThroughKsloginOnlyWithTheAgreementTicked() {
        logInToRealName("player25");
        // No screen of the SDK starts RealName_Activity with "quick" (its quick-login caller is
        // absent), so the test gives the extras the screen reads.
        RealName_Activity realName = Robolectric.buildActivity(RealName_Activity.class,
                new Intent().putExtra("quick", "1").putExtra("name", "player25")).setup().get();
        text(realName, R.id.et_real_name, "李四");
        text(realName, R.id.et_real_card, ADULT_CARD);
        click(realName, R.id.btn_real_name_submit);
        KsloginActivity quick = nextActivity(KsloginActivity.class);
        // The quick screen shows the name passed in the extras.
        assertEquals("player25", ((TextView) quick.findViewById(R.id.text)).getText().toString());
        // Without the box ticked, entering is refused with the go_to_check toast, and the
        // agreement link opens the web view.
        click(quick, R.id.btn_jryx);
        awaitToast(quick.getString(R.string.go_to_check));
        click(quick, R.id.xieyi_text);
        nextActivity(User_WebView_Activity.class);
        ((CheckBox) quick.findViewById(R.id.check)).setChecked(true);
        click(quick, R.id.btn_jryx);
        // Once the box is ticked, entering closes the quick screen.
        assertTrue(quick.isFinishing());
    }

    /**
     * Presses a button on the latest alert dialog, then runs the main looper so the answer takes
     * effect before the test checks.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

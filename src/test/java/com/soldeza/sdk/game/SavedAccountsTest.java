package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dranonix.hmm.U8SdkCenter;
import com.soldeza.sdk.game.activity.Exchange_Account_Activity;
import com.soldeza.sdk.game.activity.Phone_Login_Start_Activity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountEndpoints;

/** Job 4: once an account has logged in, the next login offers the saved accounts. */
public class SavedAccountsTest extends AccountTestBase {

    private static final String PHONE = "13800000721";

    @Test
    public void aSecondLoginOffersTheSavedAccountsToPickLogInAndDelete() {
        AccountEndpoints.createAccount("keeper01", "secret1", null);
        System.out.println("H7T 34 " + System.currentTimeMillis());
        startGame();
        System.out.println("H7T 35 " + System.currentTimeMillis());
        U8SdkCenter.login();
        System.out.println("H7T 36 " + System.currentTimeMillis());
        YiJitanchung dialog = nextActivity(YiJitanchung.class);
        System.out.println("H7T 37 " + System.currentTimeMillis());
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        System.out.println("H7T 38 " + System.currentTimeMillis());
        text(dialog, R.id.text_phone, PHONE);
        System.out.println("H7T 39 " + System.currentTimeMillis());
        click(dialog, R.id.get_code);
        System.out.println("H7T 40 " + System.currentTimeMillis());
        text(dialog, R.id.text_code, awaitCode(PHONE));
        System.out.println("H7T 41 " + System.currentTimeMillis());
        click(dialog, R.id.btn_phone_login);
        System.out.println("H7T 42 " + System.currentTimeMillis());
        assertEquals(4, awaitMessage("login").optInt("code"));
        System.out.println("H7T 43 " + System.currentTimeMillis());

        Exchange_Account_Activity exchange = openSavedAccounts();
        System.out.println("H7T 45 " + System.currentTimeMillis());
        assertEquals(PHONE, account(exchange));
        System.out.println("H7T 46 " + System.currentTimeMillis());
        click(exchange, R.id.other_login); // another account: the login dialog
        dialog = nextActivity(YiJitanchung.class);
        System.out.println("H7T 48 " + System.currentTimeMillis());
        click(dialog, R.id.account_title);
        System.out.println("H7T 49 " + System.currentTimeMillis());
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        System.out.println("H7T 50 " + System.currentTimeMillis());
        text(dialog, R.id.text_account, "keeper01");
        System.out.println("H7T 51 " + System.currentTimeMillis());
        text(dialog, R.id.text_password, "secret1");
        System.out.println("H7T 52 " + System.currentTimeMillis());
        click(dialog, R.id.btn_account_login);
        System.out.println("H7T 53 " + System.currentTimeMillis());
        assertEquals(4, awaitMessage("login").optInt("code"));
        System.out.println("H7T 54 " + System.currentTimeMillis());

        exchange = openSavedAccounts(); // the last account first
        assertEquals("keeper01", account(exchange));
        System.out.println("H7T 57 " + System.currentTimeMillis());
        pick(exchange, 1, R.id.item_text);
        System.out.println("H7T 58 " + System.currentTimeMillis());
        assertEquals(PHONE, account(exchange));
        System.out.println("H7T 59 " + System.currentTimeMillis());
        click(exchange, R.id.btn_login); // a phone account logs in by code
        Phone_Login_Start_Activity byCode = nextActivity(Phone_Login_Start_Activity.class);
        System.out.println("H7T 61 " + System.currentTimeMillis());
        click(byCode, R.id.get_code);
        System.out.println("H7T 62 " + System.currentTimeMillis());
        text(byCode, R.id.phone_input, awaitCode(PHONE));
        System.out.println("H7T 63 " + System.currentTimeMillis());
        click(byCode, R.id.next_button);
        System.out.println("H7T 64 " + System.currentTimeMillis());
        assertEquals(4, awaitMessage("login").optInt("code"));
        System.out.println("H7T 65 " + System.currentTimeMillis());
        assertEquals(AccountEndpoints.userid(PHONE), Constants.TFYuserid);
        System.out.println("H7T 66 " + System.currentTimeMillis());
        assertTrue(exchange.isFinishing());
        System.out.println("H7T 67 " + System.currentTimeMillis());

        exchange = openSavedAccounts();
        System.out.println("H7T 69 " + System.currentTimeMillis());
        pick(exchange, 1, R.id.item_text);
        System.out.println("H7T 70 " + System.currentTimeMillis());
        click(exchange, R.id.btn_login); // with the saved password
        assertEquals(4, awaitMessage("login").optInt("code"));
        System.out.println("H7T 72 " + System.currentTimeMillis());
        assertEquals(AccountEndpoints.userid("keeper01"), Constants.TFYuserid);
        System.out.println("H7T 73 " + System.currentTimeMillis());

        exchange = openSavedAccounts();
        System.out.println("H7T 75 " + System.currentTimeMillis());
        pick(exchange, 1, R.id.del_image);
        System.out.println("H7T 76 " + System.currentTimeMillis());
        confirm(exchange.getString(R.string.sure_dele));
        System.out.println("H7T 77 " + System.currentTimeMillis());
        assertEquals(1, TfyUtil.getSPMembers().size());
        System.out.println("H7T 78 " + System.currentTimeMillis());
        assertEquals("keeper01", TfyUtil.getSPMembers().get(0).getUser());
        System.out.println("H7T 79 " + System.currentTimeMillis());
        assertFalse(exchange.isFinishing());
        System.out.println("H7T 80 " + System.currentTimeMillis());
        pick(exchange, 0, R.id.del_image);
        System.out.println("H7T 81 " + System.currentTimeMillis());
        confirm(exchange.getString(R.string.sure_dele));
        System.out.println("H7T 82 " + System.currentTimeMillis());
        assertNull(TfyUtil.getSPMembers());
        System.out.println("H7T 83 " + System.currentTimeMillis());
        assertTrue(exchange.isFinishing()); // none left
    }

    private Exchange_Account_Activity openSavedAccounts() {
        U8SdkCenter.login();
        Exchange_Account_Activity exchange = nextStarted(Exchange_Account_Activity.class);
        exchange.onWindowFocusChanged(true); // the screen builds its views once its window has focus
        return exchange;
    }

    /** Opens the saved-account list and clicks the row's name or delete button. */
    private void pick(Exchange_Account_Activity exchange, int row, int id) {
        click(exchange, R.id.btn_select);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        idleUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(id).performClick();
        idleUntil(() -> true);
    }

    private void confirm(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing()); // the dialog runs its button's listener through a message
    }

    private static String account(Exchange_Account_Activity exchange) {
        return ((EditText) exchange.findViewById(R.id.account_input)).getText().toString();
    }
}

/*
 * Plays out the saved-account flow from start to end. AccountEndpoints holds two accounts. The
 * phone account logs in by code in the login dialog, and each later U8SdkCenter.login opens
 * Exchange_Account_Activity with the most recent account filled in. From that screen the test
 * switches to the password account, picks rows from the list popup to log back in to each account,
 * then deletes both rows through the confirm dialog. The private helpers keep the steps in the
 * order the screens need: openSavedAccounts focuses the window, pick opens the popup and waits for
 * its rows, and confirm presses the dialog's positive button.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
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

/** Once an account has logged in, the next login offers the saved accounts. */
public class SavedAccountsTest extends AccountTestBase {

    private static final String PHONE = "13800000721";

    @Test
    public void aSecondLoginOffersTheSavedAccountsToPickLogInAndDelete() {
        AccountEndpoints.createAccount("keeper01", "secret1", null);
        AccountEndpoints.createAccount(null, "secret2", PHONE); // logs in by code, though it has a password
        startGame();
        U8SdkCenter.login();
        YiJitanchung dialog = nextActivity(YiJitanchung.class);
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        text(dialog, R.id.text_phone, PHONE);
        click(dialog, R.id.get_code);
        // The code is the one sent to PHONE after get_code was pressed.
        text(dialog, R.id.text_code, awaitCode(PHONE));
        click(dialog, R.id.btn_phone_login);
        // Every successful login in this test is checked by this same code 4 in the game's login
        // message.
        assertEquals(4, awaitMessage("login").optInt("code"));

        // Only the phone account is saved so far, so it is the account filled in.
        Exchange_Account_Activity exchange = openSavedAccounts();
        assertEquals(PHONE, account(exchange));
        click(exchange, R.id.other_login); // another account: the login dialog
        dialog = nextActivity(YiJitanchung.class);
        // Selects the account tab first. The phone fields above were used without this click.
        click(dialog, R.id.account_title);
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
        text(dialog, R.id.text_account, "keeper01");
        text(dialog, R.id.text_password, "secret1");
        click(dialog, R.id.btn_account_login);
        assertEquals(4, awaitMessage("login").optInt("code"));
        assertFalse(savedLogins().contains("secret1")); // kept sealed, yet it logs in again below

        // The list is now [keeper01, PHONE], so row 1 is the phone account.
        exchange = openSavedAccounts(); // the last account first
        assertEquals("keeper01", account(exchange));
        pick(exchange, 1, R.id.item_text);
        assertEquals(PHONE, account(exchange));
        // A saved phone account does not log in at once. It opens the code screen, whose
        // phone_input field takes the code.
        click(exchange, R.id.btn_login); // a phone account logs in by code
        Phone_Login_Start_Activity byCode = nextActivity(Phone_Login_Start_Activity.class);
        click(byCode, R.id.get_code);
        text(byCode, R.id.phone_input, awaitCode(PHONE));
        click(byCode, R.id.next_button);
        assertEquals(4, awaitMessage("login").optInt("code"));
        assertEquals(AccountEndpoints.userid(PHONE), Constants.TFYuserid);
        // After the login the saved-account screen finishes.
        assertTrue(exchange.isFinishing());

        // After the phone login the order is [PHONE, keeper01], so row 1 is now keeper01.
        exchange = openSavedAccounts();
        pick(exchange, 1, R.id.item_text);
        click(exchange, R.id.btn_login); // with the saved password
        assertEquals(4, awaitMessage("login").optInt("code"));
        assertEquals(AccountEndpoints.userid("keeper01"), Constants.TFYuserid);

        // After keeper01 logged in the order is [keeper01, PHONE], so deleting row 1 removes the
        // phone account.
        exchange = openSavedAccounts();
        pick(exchange, 1, R.id.del_image);
        confirm(exchange.getString(R.string.sure_dele));
        assertEquals(1, TfyUtil.getSPMembers().size());
        assertEquals("keeper01", TfyUtil.getSPMembers().get(0).getUser());
        // The screen stays open while at least one account remains.
        assertFalse(exchange.isFinishing());
        pick(exchange, 0, R.id.del_image);
        confirm(exchange.getString(R.string.sure_dele));
        // With the last row deleted, getSPMembers gives null rather than an empty list.
        assertNull(TfyUtil.getSPMembers());
        assertTrue(exchange.isFinishing()); // none left
    }

    /**
     * Here, once an account is saved, login opens this screen instead of the login dialog.
     */
    private Exchange_Account_Activity openSavedAccounts() {
        U8SdkCenter.login();
        Exchange_Account_Activity exchange = nextActivity(Exchange_Account_Activity.class);
        exchange.onWindowFocusChanged(true); // the screen builds its views once its window has focus
        return exchange;
    }

    /** Opens the saved-account list and clicks the row's name or delete button. */
    private void pick(Exchange_Account_Activity exchange, int row, int id) {
        // btn_select shows the list as a popup window, which is found through the application
        // shadow's latest popup.
        click(exchange, R.id.btn_select);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // The popup lays out its rows after a pass of the looper, so the wait needs row + 1
        // children. For row 1 that is 2.
        idleUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the row reaches the screen as a handler message
    }

    private void confirm(String question) {
        // The question is checked before the click so that a different dialog does not get
        // confirmed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing()); // the dialog runs its button's listener through a message
    }

    private static String account(Exchange_Account_Activity exchange) {
        // Gives the account currently shown in the screen's input field.
        return ((EditText) exchange.findViewById(R.id.account_input)).getText().toString();
    }
}

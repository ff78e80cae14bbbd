/*
 * Logs a player in and opens the customer-service page three times. Each time it reads the query
 * of the URL the page's WebView last loaded. The first time no role has been submitted. The second
 * follows a created-role submit, and the third follows an enter-game submit with another role.
 * Each submit replaces the role fields the next page carries, while userId stays the logged-in
 * player's. The last page is also fetched from the local server to check the text it shows.
 */
package com.u8.sdk.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.dranonix.hmm.U8SdkCenter;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.SessionTestBase;
import com.soldeza.sdk.game.activity.User_WebView_Activity;

import org.junit.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.AccountEndpoints;

/** The customer-service page knows the player and the role the game submitted. */
public class CustomerServiceTest extends SessionTestBase {

    /**
     * U8SdkCenter.customerService opens User_WebView_Activity. The page address is what its web
     * view last loaded.
     */
    private Uri openPage() {
        U8SdkCenter.customerService();
        User_WebView_Activity page = nextActivity(User_WebView_Activity.class);
        return Uri.parse(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void pageCarriesTheUserAndTheSubmittedRole() throws Exception {
        AccountEndpoints.createAccount("player10", "secret10", null);
        logIn("player10", "secret10");
        Uri page = openPage();
        // Only the address before the query is compared, because the query changes with the role.
        assertEquals("http://127.0.0.1:18765/customer/", page.toString().substring(0, page.toString().indexOf('?')));
        assertEquals(AccountEndpoints.userid("player10"), page.getQueryParameter("userId"));
        assertEquals("c3001", page.getQueryParameter("appId"));
        // With no role submitted, the page gets a default role name and an empty roleId.
        assertEquals("玩家", page.getQueryParameter("roleName")); // no role yet
        assertEquals("", page.getQueryParameter("roleId"));

        // The server number reaches the page as the string "7".
        U8SdkCenter.submitCreateRoleData("role-10", "Ann", 7, "Server 7");
        page = openPage();
        assertEquals("role-10", page.getQueryParameter("roleId"));
        assertEquals("Ann", page.getQueryParameter("roleName"));
        assertEquals("7", page.getQueryParameter("serverId"));
        assertEquals("Server 7", page.getQueryParameter("region"));

        // Entering the game with another role replaces the id and name the create-role submit set.
        U8SdkCenter.submitEnterGameData("role-11", "Bob");
        page = openPage();
        assertEquals("role-11", page.getQueryParameter("roleId"));
        assertEquals("Bob", page.getQueryParameter("roleName"));
        assertEquals(AccountEndpoints.userid("player10"), page.getQueryParameter("userId"));
        // The page is fetched over HTTP. Its text must show the role name followed by the role id
        // in full-width parentheses, and must also show the user id.
        String shown = new String(new URL(page.toString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("Bob（role-11）") && shown.contains(AccountEndpoints.userid("player10")));
    }
}

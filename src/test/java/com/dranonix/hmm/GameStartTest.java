/*
 * Checks the start path through U8PermissionActivity: whether the consent dialog shows depends on
 * the protocol version the server reports and the version stored at the last acceptance. Each test
 * drives launchToConsent(), accepts the dialog when one appears, then reads the stored version and
 * expects the game activity to start next. Launching a second time within a test shows whether an
 * accepted version suppresses the dialog. When the version cannot be read or reached, 1 is stored
 * after acceptance and the dialog does not show on the next launch.
 */
package com.dranonix.hmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.u8.sdk.U8SDK;
import com.u8.sdk.core.temp.R;
import com.u8.sdk.permission.U8ProtocolActivity;
import com.u8.sdk.utils.StoreUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.U8Endpoints;

/** The start, with the consent dialog driven by the server's protocol version. */
public class GameStartTest extends GameTestBase {

    /**
     * Reads the stored accepted version; the default 0 means no consent has been stored yet.
     */
    private static int acceptedVersion() {
        return StoreUtils.getInt(RuntimeEnvironment.getApplication(), "u8_protocol_version", 0);
    }

    /**
     * Clicking only posts the button's listener, so the main looper is idled to run it before
     * anything is checked.
     */
    private static void accept(AlertDialog consent) {
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksConsentThenStartsTheGame() {
        U8Endpoints.setProtocolVersion("3");
        AlertDialog consent = launchToConsent();
        assertNotNull(consent);
        consent.onBackPressed(); // the back key leaves the choice open
        assertTrue(consent.isShowing());
        accept(consent);
        assertEquals(3, acceptedVersion());
        U8SdkMainActivity game = nextActivity(U8SdkMainActivity.class);
        // The created game activity must become the SDK's context, which shows it was handed to
        // the SDK during its creation.
        assertSame(game, U8SDK.getInstance().getContext());
    }

    @Test
    public void risingVersionAsksAgainAndEqualVersionGoesStraightOn() {
        // The first start accepts whatever version the server reports by default; raising it to 2
        // afterwards must bring the dialog back.
        startGame();
        U8Endpoints.setProtocolVersion("2");
        AlertDialog consent = launchToConsent();
        assertNotNull(consent);
        accept(consent);
        assertEquals(2, acceptedVersion());
        nextActivity(U8SdkMainActivity.class);
        // With 2 stored and 2 reported, launchToConsent returns null because the permission
        // activity finishes without a dialog.
        assertNull(launchToConsent());
        nextActivity(U8SdkMainActivity.class);
    }

    @Test
    public void unreadableVersionAsksOnlyFirstTimeUser() {
        U8Endpoints.setProtocolVersion("not a number");
        AlertDialog consent = launchToConsent();
        assertNotNull(consent);
        accept(consent);
        // An unreadable version still leads to a stored value of 1, so the next launch, with the
        // same unreadable reply, goes straight on.
        assertEquals(1, acceptedVersion());
        assertNull(launchToConsent());
        nextActivity(U8SdkMainActivity.class);
    }

    @Test
    public void unreachableVersionAsksOnlyFirstTimeUser() {
        // The URL points at a page the local server does not have, so the version cannot be
        // fetched; removing U8_EULA_URL also checks the dialog without an EULA.
        setting("U8_PROTOCOL_URL", "http://127.0.0.1:18765/u8/missing.html");
        setting("U8_EULA_URL", null);
        AlertDialog consent = launchToConsent();
        assertNotNull(consent);
        // Without an EULA the dialog offers the protocol link only.
        assertEquals(View.GONE, consent.findViewById(R.id.u8_eula_addr).getVisibility());
        accept(consent);
        assertEquals(1, acceptedVersion());
        assertNull(launchToConsent());
        nextActivity(U8SdkMainActivity.class);
    }

    @Test
    public void consentLinksOpenTheirPages() {
        AlertDialog consent = launchToConsent();
        // The protocol link opens U8ProtocolActivity with its title and the configured protocol
        // URL loaded in the WebView; its back button finishes it.
        consent.findViewById(R.id.u8_protocol_addr).performClick();
        U8ProtocolActivity page = nextActivity(U8ProtocolActivity.class);
        assertEquals("用户协议和隐私政策", ((TextView) page.findViewById(R.id.u8_p_title)).getText().toString());
        assertEquals("http://127.0.0.1:18765/u8/protocol.html",
                shadowOf((WebView) page.findViewById(R.id.u8_p_webprotocol)).getLastLoadedUrl());
        page.findViewById(R.id.u8_p_back).performClick();
        assertTrue(page.isFinishing());

        // The same dialog is still open, so the EULA link can be tapped next and opens the same
        // activity with the EULA title and URL.
        consent.findViewById(R.id.u8_eula_addr).performClick();
        page = nextActivity(U8ProtocolActivity.class);
        assertEquals("最终用户许可协议", ((TextView) page.findViewById(R.id.u8_p_title)).getText().toString());
        assertEquals("http://127.0.0.1:18765/u8/eula.html",
                shadowOf((WebView) page.findViewById(R.id.u8_p_webprotocol)).getLastLoadedUrl());
    }
}

/*
 * An account that the stub server marks as banned is sent to Anti_TipActivity, either right after
 * login or when the periodic session check fires. Leaving through the tip logs the game out and
 * reopens the login dialog. In the session case the flag is set only after login, so only the
 * timer can catch it.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soldeza.sdk.game.activity.Anti_TipActivity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.Constants;

import org.junit.Test;

import java.time.Duration;

import stubserver.AccountEndpoints;

/** A minor barred from playing (is_kid_banned 1) is logged out, at login or mid-session. */
public class MinorTest extends SessionTestBase {

    @Test
    public void barredMinorGetsTheTipAtLoginThenTheLoginDialogAgain() {
        AccountEndpoints.setKidBanned(AccountEndpoints.createAccount("minor06", "secret6", null), true);
        accountLogin(openLoginDialog(), "minor06", "secret6");
        leaveThroughTheTip(nextActivity(Anti_TipActivity.class));
    }

    @Test
    public void sessionTimerTipsAMinorOnceThePlayTimeIsOverUntilTheSessionEnds() {
        // Turns on the floating button so the test can check it is gone once the session ends.
        setting("TFY_IS_SHOW_FLOAT", "true");
        String userid = AccountEndpoints.createAccount("minor16", "secret6", null);
        logIn("minor16", "secret6");
        AccountEndpoints.setKidBanned(userid, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the session check's interval
        Anti_TipActivity tip = nextActivity(Anti_TipActivity.class);
        // Back only closes the tip and the session stays, so the next interval raises another tip.
        tip.onBackPressed();
        assertTrue(tip.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        leaveThroughTheTip(nextActivity(Anti_TipActivity.class));
        assertEquals("", Constants.TFYuserid);
        assertNull(floatButton());
    }

    /** The tip's button: the game gets logout, and the login dialog opens again. */
    private void leaveThroughTheTip(Anti_TipActivity tip) {
        click(tip, R.id.btn_bind_sure);
        assertEquals(10010, awaitMessage("logout").optInt("code"));
        assertEquals(2, Constants.TFYBJ);
        assertFalse(nextActivity(YiJitanchung.class).isFinishing());
    }
}

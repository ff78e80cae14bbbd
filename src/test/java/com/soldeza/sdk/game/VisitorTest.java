/*
 * Drives a visitor from the tip screens to phone binding. AccountEndpoints creates the visitor and
 * logIn signs it in. A tip screen is built with that visitor's name, and its bind button opens
 * Visitor_Activity. One test binds a phone: it first meets the toasts for a missing phone and a
 * missing code, then ends at RealName_Activity with the session's user id switched to the phone's.
 * The other test sends a wrong code, sees the server's message, and leaves through the close
 * button.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.soldeza.sdk.game.activity.Message_Tip_Activity;
import com.soldeza.sdk.game.activity.RealName_Activity;
import com.soldeza.sdk.game.activity.Visitor_Activity;
import com.soldeza.sdk.game.activity.Visitor_TipActivity;
import com.soldeza.sdk.game.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.AccountEndpoints;

/**
 * A visitor's account binds a phone, then goes on to real-name verification. No screen of
 * the SDK starts the two tip screens (their quick-login caller is absent): the test starts them,
 * with the "name" extra they read, in a visitor's session.
 */
public class VisitorTest extends SessionTestBase {

    private static final String PHONE = "13800000707";

    /**
     * The tip screen is kept so the first test can check that binding finishes it too.
     */
    private Activity tip;

    /**
     * Creates and logs in the visitor, starts the given tip screen and presses its bind button. It
     * returns the binding screen after checking that the screen shows the visitor's name.
     */
    private <T extends Activity> Visitor_Activity openBinding(Class<T> tipType, String visitor) {
        AccountEndpoints.createVisitor(visitor, "pw7");
        logIn(visitor, "pw7");
        tip = Robolectric.buildActivity(tipType, new Intent().putExtra("name", visitor)).setup().get();
        click(tip, R.id.btn_bind_sure);
        Visitor_Activity binding = nextActivity(Visitor_Activity.class);
        assertEquals(visitor, ((TextView) binding.findViewById(R.id.username_text)).getText().toString());
        return binding;
    }

    @Test
    public void visitorTipLeadsToBindingThenToRealName() {
        Visitor_Activity binding = openBinding(Visitor_TipActivity.class, "guest07");
        // Pressing get_code with no phone entered gives the enter-your-phone toast. Pressing bind
        // with no code gives the set_code toast.
        click(binding, R.id.get_code);
        awaitToast(binding.getString(R.string.please_enter_your_phonenumber));
        text(binding, R.id.bind_phone_text, PHONE);
        click(binding, R.id.bind_button);
        awaitToast(binding.getString(R.string.set_code));
        click(binding, R.id.get_code);
        text(binding, R.id.bind_code_text, awaitCode(PHONE));
        click(binding, R.id.bind_button);
        // A successful bind opens real-name verification and closes both the binding screen and
        // the tip screen.
        nextActivity(RealName_Activity.class);
        assertTrue(binding.isFinishing() && tip.isFinishing());
        assertEquals(AccountEndpoints.userid(PHONE), Constants.TFYuserid);
    }

    @Test
    public void messageTipLeadsToBindingWhereAWrongCodeShowsTheServersMessage() {
        Visitor_Activity binding = openBinding(Message_Tip_Activity.class, "guest17");
        text(binding, R.id.bind_phone_text, "13800000717");
        click(binding, R.id.get_code);
        String code = awaitCode("13800000717");
        // Any code other than the issued one will do. If the issued code is "000000", "111111" is
        // sent; otherwise "000000" is sent.
        text(binding, R.id.bind_code_text, code.equals("000000") ? "111111" : "000000");
        click(binding, R.id.bind_button);
        awaitToast("验证码错误");
        assertFalse(binding.isFinishing());
        assertEquals(2, Constants.TFYBJ);
        // After the failure the close button is what finishes the screen.
        click(binding, R.id.vister_close);
        assertTrue(binding.isFinishing());
    }
}

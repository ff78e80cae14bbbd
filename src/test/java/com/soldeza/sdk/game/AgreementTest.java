/*
 * Starts the launcher's agreement screen from the manifest launch intent and follows both answers.
 * Declining opens a tip screen, and a second decline broadcasts the refusal and starts nothing.
 * Agreeing broadcasts acceptance and moves on to U8PermissionActivity. The agreed choice is kept,
 * so a later launch finishes at once and forwards straight to the permission activity.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.soldeza.sdk.game.activity.Agreement_Activity;
import com.soldeza.sdk.game.activity.Agreement_Tip_Activity;
import com.soldeza.sdk.game.util.Constants;
import com.u8.sdk.permission.U8PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The launcher's agreement, declined and agreed. */
public class AgreementTest extends AccountTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher is this agreement screen, so the test opens what a
        // player would open.
        assertEquals(Agreement_Activity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Agreement_Activity.class, launch).setup().get();
    }

    private Activity declined() {
        click(launch(), R.id.btn_decline);
        return nextActivity(Agreement_Tip_Activity.class);
    }

    /**
     * Returns the action of the most recent broadcast; if nothing was broadcast, index -1 throws.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void decliningTwiceBroadcastsTheRefusalAndGoesNoFurther() {
        Activity tip = declined();
        click(tip, R.id.button_decline);
        assertEquals(Constants.AGREEMENT_DECLINE, lastBroadcast());
        assertTrue(tip.isFinishing());
        // No queued started activity means the refusal leads nowhere further.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void agreeingAfterTheTipStoresTheChoiceAndTheNextLaunchGoesStraightOn() {
        Activity tip = declined();
        click(tip, R.id.button_sure);
        assertTrue(tip.isFinishing());
        Activity agreement = nextActivity(Agreement_Activity.class);
        click(agreement, R.id.btn_sure);
        assertEquals(Constants.AGREEMENT_SURE, lastBroadcast());
        assertTrue(agreement.isFinishing());
        assertEquals(U8PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test sees the stored agreement, so the screen is already
        // finishing after setup and has no agreement button.
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.btn_sure));
        assertEquals(U8PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        startGame(); // the consent, then the game
    }
}

/*
 * Shared set-up for tests that run the game from its launcher: before each test it starts
 * StandInServer, resets its endpoints, clears the SDK singletons and Constants' statics, and stops
 * the timer and float button from a test before. Tests override settings with setting(), then
 * startGame() or launchToConsent() walk through the agreement page, the permission activity and
 * its consent dialog to U8SdkMainActivity. All waiting goes through idleUntil, which idles the
 * main looper and polls a condition. awaitMessage and nextActivity both use it to find results
 * produced asynchronously: callback messages in the "UnityPlayer" log and activities started
 * through intents.
 */
package com.dranonix.hmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.soldeza.sdk.game.activity.Agreement_Activity;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;
import com.u8.sdk.U8SDK;
import com.u8.sdk.permission.U8PermissionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.AccountEndpoints;
import stubserver.DeviceKeyStore;
import stubserver.StandInServer;
import stubserver.U8Endpoints;

/**
 * Base of the tests that run the game from its start: the stand-in server is up, the SDK's static
 * state is fresh, and the game's messages to Unity are read from the Unity stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Upper bound for each idleUntil wait; when a condition is still unmet after this long, the
     * test fails instead of hanging.
     */
    private static final long WAIT_MS = 10_000;

    /** Classes whose singletons (static fields of their own type) live across tests in one JVM. */
    private static final String[] SINGLETONS = {
            "com.u8.sdk.U8SDK",
            "com.u8.sdk.platform.U8Platform",
            "com.u8.sdk.plugin.U8CommonPlugin",
            "com.u8.sdk.plugin.U8Pay",
            "com.u8.sdk.plugin.U8SpecialInterface",
            "com.dranonix.hmm.U8SdkCenter",
            "com.u8.sdk.tfy.SDK",
            "com.soldeza.sdk.game.util.TfyUtil",
            "com.soldeza.sdk.game.SysApplication",
    };

    /**
     * Indexes of "UnityPlayer" log entries already returned by awaitMessage; JUnit makes a new
     * instance per test, so the set starts empty every time.
     */
    private final Set<Integer> readMessages = new HashSet<>();

    /**
     * Order matters: the server and key store must be up and the endpoints reset before any
     * singleton is rebuilt and talks to them.
     */
    @Before
    public final void startServerAndReset() throws Exception {
        StandInServer.start();
        DeviceKeyStore.install();
        U8Endpoints.reset();
        AccountEndpoints.reset();
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Only non-final static fields typed as the class itself are cleared, so no
                // instance built in an earlier test carries over; final fields are left alone.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // the account SDK's session and settings live in Constants' statics: back to their declared empty values
        for (Field field : Constants.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                // String fields become "" and int fields 0; any other non-final static field is
                // set to false, so it must be boolean or Field.set throws. There is no
                // setAccessible here, so the fields must be accessible.
                field.set(null, field.getType() == String.class ? "" : field.getType() == int.class ? (Object) 0 : false);
            }
        }
        // Ends a timer and a float button that an earlier test may have left running.
        TfyUtil.timerEndAction();
        TfyUtil.hideFloat();
    }

    /** Before startGame(): overrides one settings value for this test; null removes the key. */
    @SuppressWarnings("unchecked")
    protected void setting(String key, String value) {
        // Edits the private "configs" map of the object returned by getSDKParams in place; the
        // override is only seen if the start reads the settings afterwards.
        try {
            Object params = U8SDK.getInstance().getSDKParams();
            Field configs = params.getClass().getDeclaredField("configs");
            configs.setAccessible(true);
            Map<String, String> map = (Map<String, String>) configs.get(params);
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        } catch (ReflectiveOperationException e) {
            // A changed field name or type shows up as a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Launches the launcher, accepts the agreement page when it shows and the consent dialog when
     * it shows, and returns the created U8SdkMainActivity (its onCreate ran U8SdkCenter.init).
     */
    protected U8SdkMainActivity startGame() {
        AlertDialog consent = launchToConsent();
        if (consent != null) {
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Without this idle the click would not take effect, and nextActivity would wait for
            // an activity that is never started.
            shadowOf(Looper.getMainLooper()).idle(); // the dialog runs its button's listener through a message
        }
        return nextActivity(U8SdkMainActivity.class);
    }

    /**
     * The first part of startGame(): launches the launcher, accepts the agreement page when it
     * shows, creates U8PermissionActivity and waits for its version check. Returns the consent
     * dialog when it shows, null when the activity went straight on.
     */
    protected AlertDialog launchToConsent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must be Agreement_Activity, so the start always begins at the
        // agreement page.
        assertEquals(Agreement_Activity.class.getName(), launch.getComponent().getClassName());
        // The dialog current before the launch is remembered, so one left open earlier in the same
        // test is not taken for a new consent dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Activity agreement = Robolectric.buildActivity(Agreement_Activity.class, launch).setup().get();
        View button = agreement.findViewById(com.soldeza.sdk.game.R.id.btn_sure);
        // The button is tapped only when the page has it and has not already finished by itself.
        if (button != null && !agreement.isFinishing()) {
            button.performClick();
        }
        U8PermissionActivity permission = nextActivity(U8PermissionActivity.class);
        // The permission activity either finishes, going straight on to the game, or shows a new
        // dialog; the wait ends on whichever happens first.
        idleUntil(() -> permission.isFinishing() || showing(before) != null);
        return showing(before);
    }

    private static AlertDialog showing(AlertDialog before) {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is new since the launch and still showing counts; otherwise null.
        return latest != null && latest != before && latest.isShowing() ? latest : null;
    }

    /**
     * Waits (idling the main looper) until a message with this callbackType reaches
     * UnitySendMessage, and returns it; each message is returned once.
     */
    protected JSONObject awaitMessage(String callbackType) {
        // A one-element array, because the lambda cannot assign a local variable.
        JSONObject[] found = new JSONObject[1];
        idleUntil(() -> {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
            for (int i = 0; i < logs.size(); i++) {
                // Index i stays valid because the log list only grows within a test; an entry once
                // returned is never returned again.
                if (readMessages.contains(i)) {
                    continue;
                }
                try {
                    // Entries that are not JSON throw and are skipped by the catch below.
                    JSONObject message = new JSONObject(logs.get(i).msg);
                    // optString gives "" when callbackType is missing, so such entries never match
                    // a type name.
                    if (callbackType.equals(message.optString("callbackType"))) {
                        readMessages.add(i);
                        found[0] = message;
                        return true;
                    }
                } catch (Exception notJson) {
                    // not a callback message
                }
            }
            return false;
        });
        return found[0];
    }

    /** All that the SDK keeps of its logins: the login data and the saved accounts. */
    protected static String savedLogins() {
        // Both stores are printed as their map strings joined by a space, so a test can check that
        // nothing about an account is left.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.getLoginDataKey(), 0).getAll()
                + " " + TfyUtil.sharedPreferences.getAll();
    }

    /** Idles the main looper until condition holds; fails after about 10 s. */
    protected void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            // The looper is idled before every check, so posted work runs even when the condition
            // already holds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + WAIT_MS + " ms");
            }
            try {
                // The short sleep gives background threads, such as server replies, time to post
                // their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until an activity of this type is started (others started before it are passed over),
     * then creates and resumes it.
     */
    protected <T extends Activity> T nextActivity(Class<T> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent intent;
            // Each started intent is taken off the queue as it is read, so one that does not match
            // is passed over for good.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ComponentName component = intent.getComponent();
                if (component != null && component.getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // setup() takes the activity through create, start and resume with the found intent.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }
}

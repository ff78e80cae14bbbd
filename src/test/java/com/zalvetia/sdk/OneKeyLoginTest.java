/*
 * Drives the SDK's one-key pre-login through PhoneInfoManager on a device faked with Robolectric's
 * telephony and connectivity shadows. It checks three outputs: the answers logged under the tag
 * ProcessLoginLogger, the values kept in the zalvetia_one_key preferences, and the operator and
 * protocol left in GlobalState. The @Before method must run first. It sets a ready SIM with
 * operator 46000, marks the SDK enabled and initialised, and gives PhoneInfoManager this class's
 * executor. Each request then idles the main looper, where carrier answers are delivered, until a
 * new answer line appears.
 */
package com.zalvetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dranonix.hmm.GameTestBase;
import com.dranonix.hmm.U8SdkCenter;
import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.activity.OAuthLogin_Activity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.util.TfyUtil;
import com.zalvetia.sdk.config.GlobalState;
import com.zalvetia.sdk.tool.PhoneInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * The carriers' one-key pre-login: the SDK's logged answers read as "code/subCode" (1022 success,
 * 1023 failure), and what it stored.
 */
public class OneKeyLoginTest extends GameTestBase {
    /**
     * Passed to getPhoneInfo and matched as the second word of each answer line, so answers to any
     * other request are ignored.
     */
    private static final int REQUEST = 7;
    private static final String NUMBER = "13800001234";
    /**
     * It runs a single thread, so a task submitted after the SDK's queued work runs only once that
     * work is done.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Application app;

    @Before
    public void simReadyAndInitialised() {
        app = RuntimeEnvironment.getApplication();
        device("46000", true, true);
        GlobalState.accountEnabled = true;
        GlobalState.initStatus.set(1);
        PhoneInfoManager.getInstance().init(app, executor);
    }

    @Test
    public void anAppIdPreFetchesOnEachCarrierAndLoginOpensTheOneKeyPageThatRegisters() {
        setting("TFY_ONE_KEY_LOGIN_APP_ID", "300011");
        startGame();
        idleUntil(() -> !stored("cl_jm_f8").isEmpty());
        assertEquals("300011", stored("cl_jm_a9"));
        assertPreFetched("CMCC", "中国移动认证服务条款", 3600);

        // Each carrier is reached by expiring the stored pre-login and then changing the SIM.
        // Without the expiry the request is answered from the stored one, as the next test shows.
        expire();
        device("46003", true, true);
        assertEquals("1022/0", request());
        assertPreFetched("CTCC", "天翼账号服务与隐私协议", 600);
        expire();
        device("46001", true, true);
        assertEquals("1022/100", request());
        assertPreFetched("CUCC", "中国联通认证服务协议", 1800);

        // With a fresh CUCC pre-login stored, login opens the one-key page. The number, password
        // and agreement box are filled in before the register button is pressed.
        U8SdkCenter.login();
        OAuthLogin_Activity page = nextActivity(OAuthLogin_Activity.class);
        ((EditText) page.findViewById(R.id.text_phone)).setText(NUMBER);
        ((EditText) page.findViewById(R.id.text_password)).setText("secret1");
        ((CheckBox) page.findViewById(R.id.check)).setChecked(true);
        page.findViewById(R.id.btn_register_port1).performClick();
        assertEquals(4, awaitMessage("login").optInt("code"));
        // The registered number becomes the first saved member, and the password text never
        // appears in savedLogins().
        assertEquals(NUMBER, TfyUtil.getSPMembers().get(0).getUser());
        assertFalse(savedLogins().contains("secret1"));
    }

    @Test
    public void aCmccPreFetchAnswersFromTheCacheUntilItsExpiryThenLoginOpensTheDialog() {
        setting("TFY_ONE_KEY_LOGIN_APP_ID", "300011");
        startGame();
        idleUntil(() -> !stored("cl_jm_f8").isEmpty());
        // Before expiry a request answers 1022/1, even with initStatus at 0. After expiry it
        // answers 1022/0 and stores a new CMCC pre-login.
        assertEquals("1022/1", request());
        GlobalState.initStatus.set(0);
        assertEquals("1022/1", request()); // not initialised: the fallback finds the cache
        GlobalState.initStatus.set(1);
        // With the pre-login expired, login opens the login dialog and not the one-key page.
        expire();
        U8SdkCenter.login();
        nextActivity(YiJitanchung.class);
        assertEquals("1022/0", request());
        assertPreFetched("CMCC", "中国移动认证服务条款", 3600);
    }

    @Test
    public void aSwitchOnRoutesThroughTheCmccHelperAndAnyOtherSwitchValueIsUnavailable() {
        device("46003", true, true);
        // cl_jm_d6 at 1 with an app id sends even a CTCC SIM through the CMCC helper. The operator
        // stays CTCC, while the protocol becomes CMCC's.
        prefs().putInt("cl_jm_d6", 1).putString("cl_jm_a9", "300011").commit();
        assertEquals("1022/0", request());
        assertEquals("CTCC", GlobalState.operatorType);
        assertEquals("中国移动认证服务条款", GlobalState.protocolName);
        assertEquals("", stored("cl_jm_f7")); // the CMCC helper leaves no token

        device("46001", true, true);
        // cl_jm_e4 at 3 turns the next CUCC request into 1023/1006, the unavailable case the
        // method name describes.
        prefs().putInt("cl_jm_e4", 3).commit();
        assertEquals("1023/1006", request());
    }

    @Test
    public void failuresNoSimNotInitialisedDisabledAndNoMobileDataForTheCuccCheck() {
        // The four failure sub-codes follow the order of the method name: no SIM gives 1023, not
        // initialised 1002, disabled 1003, and no mobile data for the CUCC check 1004.
        device(null, true, true);
        assertEquals("1023/1023", request());
        device("46000", true, true);
        GlobalState.initStatus.set(0);
        assertEquals("1023/1002", request()); // the fallback, nothing cached
        // cl_jm_a6 at 1 gives the disabled answer, and the SDK also clears
        // GlobalState.accountEnabled.
        prefs().putInt("cl_jm_a6", 1).commit();
        assertEquals("1023/1003", request());
        assertFalse(GlobalState.accountEnabled);

        // initStatus is restored first, since with 0 the request took the fallback above and never
        // reached the CUCC check.
        GlobalState.initStatus.set(1);
        device("46001", false, true);
        prefs().putString("cl_jm_d7", "1").commit();
        assertEquals("1023/1004", request());
    }

    @Test
    public void noAnswerInTimeFailsOnceAsTimedOut() throws Exception {
        device("46000", true, false); // data on, but the mobile network never connects
        prefs().putString("cl_jm_a9", "300011").commit();
        // The answer is read from the log rather than through request(), because the test must
        // also show that it does not arrive early.
        PhoneInfoManager.getInstance().getPhoneInfo(REQUEST, "", 0, 0);
        // Waits until the executor has run what the SDK queued, so the carrier call has been made
        // before the clock moves.
        executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of looper time nothing has been answered. By thirteen seconds
        // exactly one answer, 1023/1008, is there.
        assertEquals(0, answers().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the carrier's own failure comes too
        assertEquals(List.of("1023/1008"), answers());
    }

    @Test
    public void withoutAnAppIdLoginOpensTheLoginDialog() {
        startGame();
        U8SdkCenter.login();
        nextActivity(YiJitanchung.class);
        assertEquals("", stored("cl_jm_a9"));
    }

    /** One request as TfyUtil makes it (the operator from the SIM); its answer. */
    private String request() {
        // Counting first makes the result this request's own answer even when earlier answers are
        // still logged. For example, with two already logged it waits for a third and returns
        // index 2.
        int before = answers().size();
        PhoneInfoManager.getInstance().getPhoneInfo(REQUEST, "", System.currentTimeMillis(), 0);
        idleUntil(() -> answers().size() > before);
        return answers().get(before);
    }

    /** The answers the SDK logged to this test's requests, as "code/subCode". */
    private static List<String> answers() {
        // A line such as "answer 7 1022 0" becomes "1022/0". Lines of other kinds, or for another
        // request code, are skipped.
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("ProcessLoginLogger")) {
            String[] words = line.msg.split(" ");
            if (words[0].equals("answer") && words[1].equals(String.valueOf(REQUEST))) {
                answers.add(words[2] + "/" + words[3]);
            }
        }
        return answers;
    }

    /**
     * The expiry in cl_jm_d8 must be now plus the lifetime, within one second. For CMCC's 3600 s
     * that is about now + 3,600,000 ms.
     */
    private void assertPreFetched(String operator, String protocol, long lifetimeSeconds) {
        assertEquals("138****1234", stored("cl_jm_f8"));
        assertEquals(operator, GlobalState.operatorType);
        assertEquals(protocol, GlobalState.protocolName);
        assertEquals(System.currentTimeMillis() + lifetimeSeconds * 1000, app.getSharedPreferences("zalvetia_one_key", 0).getLong("cl_jm_d8", 0), 1000);
    }

    /** The SIM (null: none), the mobile data switch and whether the mobile network is connected. */
    private void device(String simOperator, boolean dataOn, boolean mobileConnected) {
        // A null operator also marks the SIM absent. The line number is always NUMBER, so an
        // answering carrier masks it as 138****1234 (its first three and last four digits).
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setSimState(simOperator == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        telephony.setSimOperator(simOperator);
        telephony.setLine1Number(NUMBER);
        telephony.setDataEnabled(dataOn);
        // The mobile NetworkInfo is replaced whole. CtAuth and GenAuthnHelper answer a
        // disconnected network only after their timeout.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                mobileConnected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobileConnected));
    }

    /** The stored pre-login reaches its expiry (the SDK reads the wall clock). */
    private void expire() {
        // One millisecond in the past is enough to make the stored pre-login expired on the next
        // read.
        prefs().putLong("cl_jm_d8", System.currentTimeMillis() - 1).commit();
    }

    private SharedPreferences.Editor prefs() {
        return app.getSharedPreferences("zalvetia_one_key", 0).edit();
    }

    /**
     * Gives an empty string when the key is absent, so an isEmpty check means nothing is stored
     * yet.
     */
    private String stored(String key) {
        return app.getSharedPreferences("zalvetia_one_key", 0).getString(key, "");
    }
}

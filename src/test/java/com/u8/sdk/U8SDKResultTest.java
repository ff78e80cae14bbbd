package com.u8.sdk;

import static org.junit.Assert.assertEquals;

import com.dranonix.hmm.GameTestBase;
import com.dranonix.hmm.U8SdkCallback;
import com.dranonix.hmm.U8SdkMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The channel's results, as U8SDK hands them to the game's listener. */
public class U8SDKResultTest extends GameTestBase {

    @Test
    public void loginAnswersAndLogoutReachTheGame() throws Exception {
        startGame();
        U8SDK.getInstance().onLoginResult("{\"userid\":\"u9\",\"token\":\"t9\",\"loginid\":\"l9\"}");
        JSONObject login = awaitMessage(U8SdkCallback.CALLBACKTYPE_LOGIN);
        assertEquals(4, login.getInt("code"));
        assertEquals("u9", new JSONObject(login.getString("data")).getString("userId"));
        assertEquals("u9", U8SDK.getInstance().getUToken().getUserID());

        U8SDK.getInstance().onResult(5, "取消登录");
        JSONObject failed = awaitMessage(U8SdkCallback.CALLBACKTYPE_LOGIN);
        assertEquals(5, failed.getInt("code"));
        assertEquals("登录失败", failed.getString("data"));

        U8SDK.getInstance().onLogout();
        assertEquals(U8SdkCallback.StatusCode_Success, awaitMessage(U8SdkCallback.CALLBACKTYPE_LOGOUT).getInt("code"));
    }

    @Test
    public void lifecycleReachesPluginCallbacks() {
        StringBuilder calls = new StringBuilder();
        ActivityController<U8SdkMainActivity> game = Robolectric.buildActivity(U8SdkMainActivity.class).setup();
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                calls.append("pause ");
            }

            @Override
            public void onDestroy() {
                calls.append("destroy");
            }
        });
        game.pause().stop().destroy();
        assertEquals("pause destroy", calls.toString());
    }
}

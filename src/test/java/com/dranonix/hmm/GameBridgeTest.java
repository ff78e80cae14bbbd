/*
 * Drives the game's calls into U8SdkCenter after a full start and checks what comes back: the JSON
 * messages read from the Unity log, the role data kept by U8Platform, a toast, and the SoC name
 * from DeviceInformation. A test that needs a settings override sets it before startGame(). It
 * then calls one U8SdkCenter method and waits for the matching callbackType with awaitMessage. The
 * endpoints are reset before every test, so a gift card added here exists only for that test.
 */
package com.dranonix.hmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.sydetix.deviceinformation.DeviceInformation;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8Platform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.U8Endpoints;

/** Jobs 2 to 8: the game's calls through U8SdkCenter and what reaches Unity. */
public class GameBridgeTest extends GameTestBase {

    /**
     * getInt and getString throw JSONException when the field is missing, so a message without
     * "code" or "data" fails the test with an error rather than an assertion.
     */
    private static void assertMessage(JSONObject message, int code, String data) throws Exception {
        assertEquals(code, message.getInt("code"));
        assertEquals(data, message.getString("data"));
    }

    @Test
    public void channelIdComesFromTheSettings() throws Exception {
        setting("U8_Channel", "7007");
        startGame();
        U8SdkCenter.GetChannelId();
        // The channel id reaches Unity as the data string, exactly as written in the settings.
        assertMessage(awaitMessage("channelId"), U8SdkCallback.StatusCode_Success, "7007");
    }

    @Test
    public void exitReportsSuccess() throws Exception {
        startGame();
        U8SdkCenter.exit();
        assertMessage(awaitMessage("exit"), U8SdkCallback.StatusCode_Success, "U8Sdk exit");
    }

    @Test
    public void submittedRoleDataIsKept() {
        startGame();
        U8SdkCenter.submitCreateRoleData("r1", "Ann", 7, "S7");
        // getUserExtraData returns the most recent submission, so it is read again after each
        // submit.
        UserExtraData created = U8Platform.getInstance().getUserExtraData();
        assertEquals("r1", created.getRoleID());
        assertEquals(7, created.getServerID());
        assertEquals("S7", created.getServerName());
        U8SdkCenter.submitEnterGameData("r2", "Bob");
        UserExtraData entered = U8Platform.getInstance().getUserExtraData();
        assertEquals("Bob", entered.getRoleName());
        // The enter-game call passes no server name, and the null here shows that the second
        // submission replaces the first rather than merging with it.
        assertNull(entered.getServerName());
    }

    @Test
    public void giftCardRedeemsOnceAndUnknownCardFails() throws Exception {
        // Registered before the start; each awaitMessage below takes the next unread "redeemGift"
        // message, so the three replies are checked in call order.
        U8Endpoints.addGiftCard("GIFT-1");
        startGame();
        U8SdkCenter.redeemGift("a1", "u1", "r1", "GIFT-1");
        assertMessage(awaitMessage("redeemGift"), 1, "兑换成功");
        U8SdkCenter.redeemGift("a1", "u1", "r1", "GIFT-1");
        // The same card a second time gets code 2 instead of 1, so the server remembers the
        // redemption.
        assertMessage(awaitMessage("redeemGift"), 2, "礼包码已使用");
        U8SdkCenter.redeemGift("a1", "u1", "r1", "NO-SUCH");
        assertMessage(awaitMessage("redeemGift"), 3, "礼包码不存在");
    }

    @Test
    public void taptapForumWithoutTaptapShowsToast() {
        startGame();
        U8SdkCenter.showTaptapForum();
        // No TapTap client is installed on the test device, so the call ends in a toast instead of
        // opening the forum.
        assertEquals("未安装Taptap客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutPayPluginIsDefaultSuccess() throws Exception {
        // Passing null removes the key, so the pay path runs with no plugin configured at all.
        setting("U8_PAY_PLUGIN", null);
        startGame();
        U8SdkCenter.pay(1, 600, "p1", "Gems", "60 gems", "r1", 3, "Ann", "s1", "S1", "ext", "o1");
        assertMessage(awaitMessage("pay"), 10, "pay success");
    }

    @Test
    public void payWithUnloadablePayPluginFails() throws Exception {
        // A class name that is not on the classpath, so loading the plugin fails and the failure
        // code is reported.
        setting("U8_PAY_PLUGIN", "com.u8.sdk.missing.Pay");
        startGame();
        U8SdkCenter.pay(1, 600, "p1", "Gems", "60 gems", "r1", 3, "Ann", "s1", "S1", "ext", "o1");
        assertMessage(awaitMessage("pay"), 11, "pay plugin not loaded");
    }

    @Test
    public void socInfoIsTheDevicesSoc() {
        // Build.SOC_MODEL is written by reflection, and no game is started, because
        // DeviceInformation only reads that field.
        ReflectionHelpers.setStaticField(Build.class, "SOC_MODEL", "SM8550");
        assertEquals("SM8550", new DeviceInformation().getSocInfo());
    }
}

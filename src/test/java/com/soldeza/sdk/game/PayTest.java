/*
 * Tests the pay screen that U8SdkCenter.pay opens after an account login. It covers the product
 * and server pay types shown, one order created per chosen type, and how the screen's queries to
 * the stub server end in a pay message to the game. Constants.sOrderId is the shared value the
 * tests read to learn each new order. TfyUtil.pay shows whether a payment is under way.
 */
package com.soldeza.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranonix.hmm.U8SdkCenter;
import com.dranonix.hmm.wxapi.WXPayEntryActivity;
import com.soldeza.sdk.game.activity.AiPay_Web_Activity;
import com.soldeza.sdk.game.activity.BeginPayActivity;
import com.soldeza.sdk.game.activity.Wx_Pay_Web_Activity;
import com.soldeza.sdk.game.activity.YiJitanchung;
import com.soldeza.sdk.game.bean.PayInfo;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.TfyUtil;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.AccountEndpoints;
import stubserver.PayEndpoints;

public class PayTest extends SessionTestBase {

    @Test
    public void thePayScreenShowsTheProductAndTheServersPayTypes() {
        BeginPayActivity screen = payScreen(true);
        // Name and price come from the pay call's arguments, with the amount 6 followed by the
        // currency string.
        assertEquals("60钻石", ((TextView) screen.findViewById(R.id.tv_show_buy_info)).getText().toString());
        assertEquals("6" + screen.getString(R.string.rmb), ((TextView) screen.findViewById(R.id.tv_show_buy_money)).getText().toString());
        ListView list = screen.findViewById(R.id.paytype_list);
        // The stub server offers eight pay types, with Alipay in the first row.
        assertEquals(8, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.pay_name);
        assertEquals("支付宝", row.getText().toString());
    }

    @Test
    public void alipayUnpaidFailsThenPaidReachesTheGameAndConfirmsTheOrder() {
        BeginPayActivity screen = payScreen(true);
        String order = choose(screen, "zfb");
        assertEquals("zfb", PayEndpoints.payType(order));
        // Unless answerNextPaid is called first, the Alipay call reports failure and the screen
        // stays open for another choice.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        PayTask.answerNextPaid();
        String paid = choose(screen, "zfb");
        assertNotEquals(order, paid);
        // Marking the new order paid on the server lets the screen's query find it, and the game
        // gets code 10.
        PayEndpoints.markPaid(paid);
        assertEquals(10, payResult(screen));
        assertFalse(TfyUtil.pay);
        // The server's confirmation can land after the pay message, so it is awaited separately.
        idleUntil(() -> PayEndpoints.isConfirmed(paid));
    }

    @Test
    public void closingTheWeChatPageHandsOnToTheOrderQuery() {
        BeginPayActivity screen = payScreen(true);
        PayEndpoints.markPaid(choose(screen, "zfb"));
        // Builds the WeChat H5 page directly with the order's check URL, and the page must load
        // exactly that URL.
        Intent intent = new Intent().putExtra("wx_pay_url", "http://127.0.0.1:18765/pay/checkmweb?orderid=" + Constants.sOrderId);
        Wx_Pay_Web_Activity page = Robolectric.buildActivity(Wx_Pay_Web_Activity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("wx_pay_url"), shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        // Closing the page hands back to the pay screen, whose order query then finds the paid
        // order.
        page.findViewById(R.id.finish_bt).performClick();
        assertTrue(page.isFinishing());
        assertEquals(10, payResult(screen));
    }

    @Test
    public void anOrderTheServerKeepsWaitingOnOrDoesNotKnowEndsWithCode11() {
        BeginPayActivity screen = payScreen(true);
        PayTask.answerNextPaid();
        choose(screen, "zfb");
        // When the server keeps waiting on an order, the result is code 11 with the pay_info
        // toast; a closed order also gives 11, but with the pay_fail toast.
        assertEquals(11, payResult(screen));
        assertEquals(screen.getString(R.string.pay_info), ShadowToast.getTextOfLatestToast());

        BeginPayActivity again = payScreen(false);
        PayTask.answerNextPaid();
        PayEndpoints.closeOrder(choose(again, "zfb"));
        assertEquals(11, payResult(again));
        assertEquals(again.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAndQqNeedTheirAppsInstalled() {
        BeginPayActivity screen = payScreen(true);
        String before = Constants.sOrderId;
        click(screen, "wx");
        assertEquals(screen.getString(R.string.set_wxapp_first), ShadowToast.getTextOfLatestToast());
        // Clears earlier toasts so the second check cannot pass on the first one.
        ShadowToast.reset();
        click(screen, "wxPayH5");
        assertEquals(screen.getString(R.string.set_wxapp_first), ShadowToast.getTextOfLatestToast());
        click(screen, "qq");
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // After queued work runs, sOrderId is unchanged, so no order was created while the apps
        // were missing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, Constants.sOrderId);
    }

    @Test
    public void wapPayTypesOpenTheirSignedPageShowingTheOrder() throws Exception {
        BeginPayActivity screen = payScreen(true);
        // The expected sign is the MD5 of the game id, the user id and the sign key, joined in
        // that order.
        String sign = EncryptUtil.encodeByMD5("g1001" + Constants.TFYuserid + "hmm-sign-key");
        for (String type : new String[] {"mmr", "pay-alipay"}) {
            String order = choose(screen, type);
            assertEquals(type, PayEndpoints.payType(order));
            AiPay_Web_Activity page = nextActivity(AiPay_Web_Activity.class);
            String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:18765/tfy/wap_pay/" + type + "/" + type + ".php?gameid=g1001&amount=6&appid=a2001"
                    + "&agent=u8&userid=" + Constants.TFYuserid + "&type=u8&productname=60钻石&sign=" + sign
                    + "&roleid=r1&serverid=s1&attach=ext&productid=p1&deviceType=android&tfyuuid=" + Constants.TFYuuid
                    + "&payType=" + type, url);
            // as a browser sends it: the product name percent-encoded
            String shown = new String(new URL(new URI(url).toASCIIString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
            // Fetches the page from the stub server and checks that it names the order; on failure
            // the page text is shown.
            assertTrue(shown, shown.contains("订单 " + order));
        }
    }

    @Test
    public void weChatsAnswerPaidReachesTheGameAndCancelledEndsThePayment() {
        BeginPayActivity screen = payScreen(true);
        String order = choose(screen, "zfb");
        PayEndpoints.markPaid(order);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(10, payResult(screen));
        idleUntil(() -> PayEndpoints.isConfirmed(order));

        // The second payment reuses the session already open, so no new login is done.
        BeginPayActivity again = pay();
        choose(again, "zfb");
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(11, payResult(again));
    }

    @Test
    public void withoutASignedInUserChoosingAPayTypeOpensTheLogin() {
        startGame();
        BeginPayActivity screen = pay();
        // With no one logged in, choosing a type opens the login dialog instead of creating an
        // order.
        click(screen, "mmr");
        nextActivity(YiJitanchung.class);
    }

    @Test
    public void backingOutOfThePayScreenLeavesNoPaymentUnderWay() {
        BeginPayActivity screen = payScreen(true);
        choose(screen, "zfb");
        assertTrue(TfyUtil.pay);
        // Backing out clears TfyUtil.pay, so no payment stays marked as under way.
        screen.findViewById(R.id.back_image).performClick();
        assertFalse(TfyUtil.pay);
        assertTrue(screen.isFinishing());
    }

    /** Signs in (first time: starts the game) through the login dialog, then opens the pay screen. */
    private BeginPayActivity payScreen(boolean start) {
        if (start) {
            AccountEndpoints.createAccount("payer01", "secret1", null);
            logIn("payer01", "secret1");
        }
        return pay();
    }

    private BeginPayActivity pay() {
        U8SdkCenter.pay(1, 6, "p1", "60钻石", "60 gems", "r1", 10, "hero", "s1", "server 1", "ext", "c1");
        BeginPayActivity screen = nextActivity(BeginPayActivity.class);
        // Pay types load from the server after the screen opens; the wait ensures click can find
        // them.
        idleUntil(() -> ((ListView) screen.findViewById(R.id.paytype_list)).getAdapter().getCount() > 0);
        return screen;
    }

    /** Chooses the pay type and returns the order the server created for it. */
    private String choose(BeginPayActivity screen, String type) {
        String before = Constants.sOrderId;
        click(screen, type);
        // Spins until sOrderId changes, so a type that never creates an order never satisfies
        // this.
        idleUntil(() -> !Constants.sOrderId.equals(before));
        return Constants.sOrderId;
    }

    /** WeChat's answer to the payment, sent to the app's entry activity as WeChat sends it. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Fills the bundle and args the way WeChat's sender does, addressed to this app's
        // WXPayEntryActivity.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.dranonix.hmm";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + Constants.TFYAPPSDKAppID;
        // The wrapper reports WeChat's package name, so the answer appears to come from WeChat.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The entry activity must finish once it has handled the answer.
        assertTrue(nextActivity(WXPayEntryActivity.class).isFinishing());
    }

    /** Lets the screen ask the server (its retries wait on the clock) until it ends; the game's pay code. */
    private int payResult(BeginPayActivity screen) {
        idleUntil(() -> {
            // Each check advances the clock by one second, so the screen's delayed retries run
            // until it finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return screen.isFinishing();
        });
        return awaitMessage("pay").optInt("code");
    }

    private static void click(BeginPayActivity screen, String type) {
        ListView list = screen.findViewById(R.id.paytype_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the row by its pay type code rather than its position; an unknown type fails
            // the test.
            if (((PayInfo) list.getAdapter().getItem(i)).getPay_type().equals(type)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no pay type " + type);
    }
}

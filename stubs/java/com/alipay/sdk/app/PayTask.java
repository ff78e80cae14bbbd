package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's Android SDK payment call (com.alipay.sdk.app.PayTask), which is not
 * served here. It is billing: with no Alipay user to pay, every order ends unpaid ("6001", the
 * user left the payment) unless a test's own call has set it to answer the next order paid
 * ("9000", the result carrying that order). An order string without biz_content fails ("4000").
 */
public class PayTask {

    private static boolean answerNextPaid;

    /**
     * In this stub the activity is ignored and payV2 shows nothing and returns at once. Alipay's
     * PayTask opens its payment pages over this activity and blocks until the user finishes.
     */
    public PayTask(Activity activity) {
    }

    /** For a test only: the next payment is answered as paid. */
    public static synchronized void answerNextPaid() {
        answerNextPaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = answerNextPaid;
        answerNextPaid = false;
        return paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        JSONObject bizContent = bizContent(orderInfo);
        if (bizContent == null) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单信息错误");
        } else if (takePaid()) {
            try {
                JSONObject response = new JSONObject();
                response.put("code", "10000");
                response.put("msg", "Success");
                response.put("out_trade_no", bizContent.optString("out_trade_no"));
                response.put("total_amount", bizContent.optString("total_amount"));
                JSONObject body = new JSONObject();
                body.put("alipay_trade_app_pay_response", response);
                result.put("resultStatus", "9000");
                result.put("result", body.toString());
                result.put("memo", "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    private static JSONObject bizContent(String orderInfo) {
        if (orderInfo == null) {
            return null;
        }
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("biz_content=")) {
                try {
                    return new JSONObject(URLDecoder.decode(pair.substring("biz_content=".length()), StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return null;
    }
}

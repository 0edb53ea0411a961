/*
 * Static helpers for Alipay app payments: they read the amount and trade number from the JSON
 * payment response and run the blocking payV2 call on a new thread. The result map is posted back
 * to the caller's Handler with what set to MSG_PAY_RESULT.
 */
package com.briletix.model.fonts.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.briletix.model.fonts.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayHelper {
    public static final double MIN_PAY_AMOUNT = 5d;
    public static final String PAY_TYPE_ALIPAY = "1";
    public static final String PAY_TYPE_WECHAT = "2";
    public static final String PAY_TYPE_UNIONPAY = "3";
    /**
     * The Handler must check msg.what against this, and msg.obj holds the Map result from payV2.
     */
    public static final int MSG_PAY_RESULT = 1;

    public static final String DEFAULT_PAY_TYPE = PAY_TYPE_ALIPAY;

    public static final String ERROR_CODE_PARAM = "100101";
    public static final String ERROR_CODE_PROCESS = "100102";
    public static final String ERROR_CODE_SIGN = "100103";

    public static double parseTotalAmount(String json) throws JSONException {
        // Returns 0 when total_amount is empty, so callers can't tell a missing amount from a zero
        // one.
        double totalAmount = 0;
        JSONObject jsonObject = JsonUtils.parseObject(json);
        JSONObject payResponse = JsonUtils.getJSONObject(jsonObject, "alipay_trade_app_pay_response");
        String amount = JsonUtils.getString(payResponse, "total_amount");
        if (!TextUtils.isEmpty(amount)) {
            // For example "9.90" gives 9.9; a non-numeric string throws NumberFormatException,
            // which is not declared.
            totalAmount = Double.valueOf(amount);
        }
        return totalAmount;
    }

    public static String parseTradeNo(String json) throws JSONException {
        JSONObject jsonObject = JsonUtils.parseObject(json);
        JSONObject payResponse = JsonUtils.getJSONObject(jsonObject, "alipay_trade_app_pay_response");
        return JsonUtils.getString(payResponse, "trade_no");
    }


    public static void startPay(final Handler handler, final Activity activity, final String orderInfo) {
        // The runnable keeps the activity, order string and handler until payment ends.
        Runnable payRunnable = PayRunnable.create(activity, orderInfo, handler);
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    static void payInBackground(Activity activity, String orderInfo, Handler handler) {
        PayTask alipay = new PayTask(activity);
        // The true flag asks the SDK to show its loading UI while it works.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = MSG_PAY_RESULT;
        msg.obj = result;
        // Hands the result to the handler's own thread; the activity can then handle it there.
        handler.sendMessage(msg);
    }


}

/*
 * Launches Alipay app payments off the calling thread and reads fields from the JSON pay response.
 * alipay runs the blocking PayTask.payV2 call on a new thread and posts the result map to the
 * caller's Handler tagged with SDK_PAY_FLAG. getTotalAmount and getTradeNo each pull the
 * alipay_trade_app_pay_response object out of a response string and read one field from it.
 */
package com.briletix.model.fonts.alipay.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.briletix.model.fonts.utils.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝工具类
 */

public class AlipayUtil {

    /**
     * Set as Message.what by alipay, so a Handler that also receives other messages can pick out
     * pay results.
     */
    public static final int SDK_PAY_FLAG = 1;

    public static final String FONT_PAY_CODE = "100103";
    public static final String PAY_CODE_VIP = "100101";
    public static final String PAY_CODE_SHANG = "100102";

    public static final String PAY_TYPE_VIP = "1";
    public static final String PAY_TYPE_SHANG = "2";
    public static final String PAY_TYPE_FONT = "3";

    public static final String PAY_CHANNEL = "1";

    public static final double VIP_MONEY = 5;

    /**
     * 获取支付的完整金额
     */
    public static double getTotalAmount(String result) throws JSONException {
        JSONObject jsonResult = JsonUtils.parseObject(result);
        JSONObject third = JsonUtils.getJSONObject(jsonResult, "alipay_trade_app_pay_response");
        String totalAmount = JsonUtils.getString(third, "total_amount");
        // An empty total_amount yields 0 rather than a parse; otherwise the string is parsed, e.g.
        // "9.90" gives 9.9.
        if (!TextUtils.isEmpty(totalAmount)) {
            return Double.valueOf(totalAmount);
        }
        return 0;
    }

    /**
     * 获取支付渠道的交易号
     */
    public static String getTradeNo(String result) throws JSONException {
        JSONObject jsonResult = JsonUtils.parseObject(result);
        JSONObject third = JsonUtils.getJSONObject(jsonResult, "alipay_trade_app_pay_response");
        return JsonUtils.getString(third, "trade_no");
    }

    /**
     * 支付宝支付系列
     */
    public static void alipay(final Handler handler, final Activity activity, final String payInfo) {
        // payV2 is synchronous and waits for the payment flow to end, so it runs on its own thread
        // and hands its result back through the Handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The map arrives on the thread whose Looper the Handler is bound to, where the
                // caller must cast obj back to Map<String, String>.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

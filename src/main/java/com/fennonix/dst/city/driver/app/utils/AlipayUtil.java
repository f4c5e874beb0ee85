/*
 * Starts an Alipay payment for an order id. pay posts the id with type "ali" to the server, and
 * the server's whole answer string becomes the order info for payV2. payV2 runs the SDK's payment
 * off the main thread, then shows the outcome on the main thread and opens PaymentSuccessActivity
 * on success. getInstance creates one shared instance lazily.
 */
package com.fennonix.dst.city.driver.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.pay.alipay.PayResult;
import com.fennonix.dst.city.driver.app.ui.PaymentSuccessActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay counterpart of WXPayUtil: asks the server for the order string and hands it to the SDK.
 */
public class AlipayUtil {
    private static AlipayUtil mInstance;

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static AlipayUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AlipayUtil();
        }
        return mInstance;
    }

    /**
     * The activity is captured by the callback and is used later both to build the PayTask and to
     * post the outcome back to its main thread.
     */
    public void pay(String id, final Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", "ali");
        OkHttpUtil.postOkHttpUtil("https://app.example/shipper/index/pay", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int responseCode) {
                LogUtils.e(result);
                // The answer body is passed on unparsed as the SDK's order string.
                payV2(result, activity);
            }

            @Override
            public void onResponseResultError(String errorMessage, int responseCode) {
                // On error the message is only logged and no payment flow starts.
                LogUtils.e(errorMessage);
            }
        }, true, MyApplication.token, map);
    }

    /**
     * payV2 blocks until the payment flow returns, so it runs on its own thread; the outcome is
     * shown on the main thread.
     */
    private void payV2(final String orderInfo, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                LogUtils.e(result.toString());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        // Only result status 9000 leads to the success toast and screen. Any other
                        // status, or a null one, falls through to the failure toast, because
                        // TextUtils.equals is false against null.
                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            ToastUtils.showShort("支付成功");
                            activity.startActivity(new Intent(activity, PaymentSuccessActivity.class));
                        } else {
                            ToastUtils.showShort("支付失败");
                        }
                    }
                });
            }
        }).start();
    }
}

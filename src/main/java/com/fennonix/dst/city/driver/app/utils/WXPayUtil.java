/*
 * Starts a WeChat Pay payment for an order in two steps. pay posts the order id with type "wx"
 * through OkHttpUtil, and its success callback passes the response body to payV2. payV2 builds a
 * PayReq from that JSON and sends it through the WeChat open SDK. One lazily created instance is
 * shared, and each pay call stores the latest activity in it. Failures are only logged.
 */
package com.fennonix.dst.city.driver.app.utils;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXPayUtil {
    Activity activity;
    IWXAPI api;

    /**
     * volatile makes the fully constructed instance visible to other threads once getInstance's
     * double-checked lock publishes it.
     */
    private volatile static WXPayUtil instance; //声明成 volatile

    private WXPayUtil() {
    }

    public static WXPayUtil getInstance() {
        if (instance == null) {
            synchronized (WXPayUtil.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new WXPayUtil();
                }
            }
        }
        return instance;
    }

    public void pay(String id, Activity activity) {
        this.activity = activity;
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", "wx");
        OkHttpUtil.postOkHttpUtil("https://city.example/shipper/index/pay", 111, new MyStringCallback() {
            @Override
            public void onResponseResult(String data, int code) {
                LogUtils.e(data);
                try {
                    payV2(data, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String data, int code) {
                LogUtils.e(data);

            }

        }, true, MyApplication.token, map);
    }


    public void payV2(String data, Activity activity) {

        try {
            // The API object is recreated and registered on every payment and kept in the api
            // field.
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            // data must be a JSON object with appid, partnerid, prepayid, noncestr, timestamp,
            // package and sign; getString throws on any missing key, and the catch below then logs
            // it with no request sent.
            JSONObject json = new JSONObject(data);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            req.extData = "app data"; // optional
            LogUtils.e("正常调起支付");
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

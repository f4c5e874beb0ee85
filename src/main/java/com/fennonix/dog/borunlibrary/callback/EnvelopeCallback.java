/*
 * Turns each HTTP answer into exactly one call of ok or fail, which the subclasses map onto their
 * own result methods. A transport error and a body that is not JSON both reach fail with code -1,
 * empty data and NET_ERROR as the message.
 */
package com.fennonix.dog.borunlibrary.callback;

import com.fennonix.dog.borunlibrary.utils.LoginAgain;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Reads the server envelope {"code", "msg", "data", "total", "extra"}: 200 goes to ok, any other
 * code (and a failed or unreadable answer, code -1) to fail; 299 also posts LoginAgain.
 */
abstract class EnvelopeCallback extends StringCallback {
    static final String NET_ERROR = "网络异常，请稍后重试";

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        fail("", NET_ERROR, -1, id);
    }

    @Override
    public void onResponse(String response, int id) {
        JSONObject o;
        try {
            o = new JSONObject(response);
        } catch (JSONException e) {
            fail("", NET_ERROR, -1, id);
            return;
        }
        // A missing or non-numeric code becomes -1, so the answer goes to fail.
        int code = o.optInt("code", -1);
        String msg = o.optString("msg");
        Object d = o.opt("data");
        // Absent data or JSON null becomes ""; an object or array is passed as its JSON text, e.g.
        // [1,2] arrives as "[1,2]".
        String data = d == null || d == JSONObject.NULL ? "" : d.toString();
        if (code == 200) {
            JSONObject extra = o.optJSONObject("extra");
            // A missing total arrives as 0 and a missing extra object as "{}".
            ok(data, msg, code, o.optInt("total"), extra == null ? "{}" : extra.toString(), id);
        } else {
            if (code == 299) {
                EventBus.getDefault().post(new LoginAgain(299, msg));
            }
            fail(data, msg, code, id);
        }
    }

    abstract void ok(String data, String msg, int code, int total, String extra, int id);

    abstract void fail(String data, String msg, int code, int id);
}

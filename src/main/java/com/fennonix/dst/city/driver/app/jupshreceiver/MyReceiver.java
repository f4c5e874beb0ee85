package com.fennonix.dst.city.driver.app.jupshreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.fennonix.dst.city.driver.app.bean.Notice;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * Turns a JPush custom message into a Notice on EventBus: EXTRA_EXTRA holds {"type", "data"},
 * EXTRA_MESSAGE the text.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        try {
            JSONObject extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            // optString also gives an object value (type 6, 8) as its JSON text.
            EventBus.getDefault().post(new Notice(extra.optString("type"), extra.optString("data"), msg));
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }
}

package com.fennonix.dog.borunlibrary.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class OkHttpUtil {
    /** Form POST of params (may be null) to url; with flag the token goes along as the field "token". */
    public static void postOkHttpUtil(String url, int id, Callback<String> callback, boolean flag, String token, Map<String, String> params) {
        Map<String, String> form = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        if (flag) {
            form.put("token", token);
        }
        OkHttpUtils.post().url(url).id(id).params(form).build().execute(callback);
    }
}

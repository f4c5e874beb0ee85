// Replaces okhttputils' OkHttpUtils (com.zhy.http.okhttp): the shared okhttp3 client and the request builders.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    /** The latest client given wins (each new Application sets its own). */
    public static void initClient(OkHttpClient okHttpClient) {
        mInstance = new OkHttpUtils(okHttpClient);
    }

    public static OkHttpUtils getInstance() {
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}

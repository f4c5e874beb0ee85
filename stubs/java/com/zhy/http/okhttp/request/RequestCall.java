// Replaces okhttputils' RequestCall: sends a built request off the main thread, answers the Callback on it.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    /**
     * onBefore and the send are moved onto the main thread here, while the library calls onBefore
     * on whichever thread calls execute.
     */
    public void execute(final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable send = new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
                // getInstance gives null until initClient has run, so a call before that throws
                // here; the library builds a default client instead.
                OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        fail(main, callback, call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (!response.isSuccessful()) {
                                fail(main, callback, call, new IOException("request failed, response code is: " + response.code()));
                                return;
                            }
                            final Object o = callback.parseNetworkResponse(response, id);
                            main.post(new Runnable() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void run() {
                                    callback.onResponse(o, id);
                                }
                            });
                        } catch (Exception e) {
                            fail(main, callback, call, e);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) send.run();
        else main.post(send);
    }

    private void fail(Handler main, final Callback callback, final Call call, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}

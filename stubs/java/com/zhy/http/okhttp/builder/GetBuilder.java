// Replaces okhttputils' GetBuilder: a GET of the URL (the app adds no params to a GET).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build(), id);
    }
}

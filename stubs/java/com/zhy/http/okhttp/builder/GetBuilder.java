// Replaces okhttputils' GetBuilder: a GET with the params appended to the query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) u.addQueryParameter(p.getKey(), p.getValue());
        return new RequestCall(requestBuilder(u.build().toString()).get().build(), id);
    }
}

// Replaces okhttputils' OkHttpRequestBuilder: the url and id shared by the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public abstract RequestCall build();
}

// Replaces okhttputils' OkHttpRequestBuilder: url, id, headers and form params shared by the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected int id;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        headers.put(key, val);
        return (T) this;
    }

    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params.putAll(params);
        return (T) this;
    }

    protected Request.Builder requestBuilder(String url) {
        Request.Builder b = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : headers.entrySet()) b.addHeader(h.getKey(), h.getValue());
        return b;
    }

    public abstract RequestCall build();
}

package com.fennonix.dog.borunlibrary.callback;

/** Paged lists with "extra": success gets (data, page count, code, extra object text), an error (msg, code, request id). */
public abstract class MyStringTotalDataCallback extends EnvelopeCallback {
    public abstract void onResponseResult(String data, int totalPage, int code, String extra);

    public abstract void onResponseResultError(String msg, int code, int id);

    @Override
    void ok(String data, String msg, int code, int total, String extra, int id) {
        onResponseResult(data, total, code, extra);
    }

    @Override
    void fail(String data, String msg, int code, int id) {
        onResponseResultError(msg, code, id);
    }
}

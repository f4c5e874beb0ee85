package com.fennonix.dog.borunlibrary.callback;

/** Paged lists: success gets (data, page count, request id), an error (msg, server code, request id). */
public abstract class MyStringTotalCallback extends EnvelopeCallback {
    public abstract void onResponseResult(String data, int total, int id);

    public abstract void onResponseResultError(String msg, int code, int id);

    @Override
    void ok(String data, String msg, int code, int total, String extra, int id) {
        onResponseResult(data, total, id);
    }

    @Override
    void fail(String data, String msg, int code, int id) {
        onResponseResultError(msg, code, id);
    }
}

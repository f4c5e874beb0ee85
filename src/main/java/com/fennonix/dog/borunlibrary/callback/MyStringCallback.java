package com.fennonix.dog.borunlibrary.callback;

/** Success gets the data text and the request id; an error gets the message and the request id. */
public abstract class MyStringCallback extends EnvelopeCallback {
    public abstract void onResponseResult(String data, int id);

    public abstract void onResponseResultError(String msg, int id);

    @Override
    void ok(String data, String msg, int code, int total, String extra, int id) {
        onResponseResult(data, id);
    }

    @Override
    void fail(String data, String msg, int code, int id) {
        onResponseResultError(msg, id);
    }
}

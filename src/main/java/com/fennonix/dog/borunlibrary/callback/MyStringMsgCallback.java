package com.fennonix.dog.borunlibrary.callback;

/** Both overrides get (data, msg, server code); on an error an empty data is replaced by the msg. */
public abstract class MyStringMsgCallback extends EnvelopeCallback {
    public abstract void onResponseResult(String data, String msg, int code);

    public abstract void onResponseResultError(String data, String msg, int code);

    @Override
    void ok(String data, String msg, int code, int total, String extra, int id) {
        onResponseResult(data, msg, code);
    }

    @Override
    void fail(String data, String msg, int code, int id) {
        onResponseResultError(data.isEmpty() ? msg : data, msg, code);
    }
}

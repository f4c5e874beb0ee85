package com.fennonix.dst.city.driver.app.bean;

/**
 * EventBus event for a push message (jupshreceiver.MyReceiver) or a code-285 answer.
 */
public class Notice {
    private String type;
    private String data;
    private String msg;

    public Notice(String type, String data, String msg) {
        this.type = type;
        this.data = data;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

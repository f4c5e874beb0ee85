package com.fennonix.dst.city.driver.app.bean;

/**
 * One entry of an order's log. time is Unix-time text.
 */
public class Trace {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}

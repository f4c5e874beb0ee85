package com.fennonix.dst.city.driver.app.bean;

/**
 * One entry of an order's log. create_time is Unix-time text.
 */
public class Trace {
    private String content;
    private String create_time;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}

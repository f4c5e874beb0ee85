package com.fennonix.dst.city.driver.app.bean;

/**
 * An item of the shipper's message list. create_time is Unix-time text.
 */
public class Msg {
    private String title;
    private String content;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}

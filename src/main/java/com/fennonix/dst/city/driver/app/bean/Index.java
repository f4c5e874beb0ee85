package com.fennonix.dst.city.driver.app.bean;

/**
 * EventBus event: type 1-4 switches to that waybill sub-tab, 5 marks the My tab.
 */
public class Index {
    private int type;
    private String s;

    public Index(int type, String s) {
        this.type = type;
        this.s = s;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Index{type=" + type + ", s='" + s + "'}";
    }
}

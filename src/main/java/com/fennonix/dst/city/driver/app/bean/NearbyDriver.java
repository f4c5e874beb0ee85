package com.fennonix.dst.city.driver.app.bean;

/**
 * A driver near the shipper; lat and lng are numeric text.
 */
public class NearbyDriver {
    private String lat;
    private String lng;
    private String avator;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAvator() {
        return avator;
    }
}

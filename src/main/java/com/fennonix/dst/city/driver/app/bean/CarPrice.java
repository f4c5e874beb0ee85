/*
 * Carries one vehicle type's pricing as text, with getters only and no setters or constructor, so
 * its values come from reflective deserialization and app code only reads them.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

/**
 * A vehicle type with its prices. id and car_type are "1" to "5".
 */
public class CarPrice implements Serializable {
    private String id;
    private String car_type;
    private String car_name;
    /**
     * CarInformationActivity joins car_name, one space and format into the vehicle label shown for
     * a matching type id.
     */
    private String format;
    private String load;
    private String volume;
    private String price;
    private String start_price;
    private String start_num;

    public String getId() {
        return id;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getFormat() {
        return format;
    }

    public String getLoad() {
        return load;
    }

    public String getVolume() {
        return volume;
    }

    public String getPrice() {
        return price;
    }

    public String getStart_price() {
        return start_price;
    }

    public String getStart_num() {
        return start_num;
    }
}

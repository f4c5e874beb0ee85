/*
 * Holds a driver's profile as text fields with getters. Only name and number_plates have setters,
 * so just those two can change after the object is filled. Serializable lets it be stored in a
 * Bundle or Intent.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

/**
 * A driver as the server sends it. star is text that callers parse as a float.
 */
public class Driver implements Serializable {
    private String id;
    private String avator;
    private String name;
    /**
     * Kept as text, so a non-numeric value makes a caller's float parse throw
     * NumberFormatException.
     */
    private String star;
    private String num;
    private String mobile;
    private String drive_value;
    private String number_plates;
    private String car_type;

    public String getId() {
        return id;
    }

    public String getAvator() {
        return avator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStar() {
        return star;
    }

    public String getNum() {
        return num;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDrive_value() {
        return drive_value;
    }

    public String getNumber_plates() {
        return number_plates;
    }

    public void setNumber_plates(String number_plates) {
        this.number_plates = number_plates;
    }

    public String getCar_type() {
        return car_type;
    }
}

/*
 * Holds one address or stop as text, plus an int default flag. Every field except id and
 * is_default has a setter, so code can fill a new address before sending it. Serializable lets a
 * list of them travel in a Bundle, the way ConfirmOrderActivity reads one with getSerializable.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

/**
 * An address or stop. Gson writes these field names into the "address" request parameter.
 */
public class Shipping implements Serializable {
    /**
     * No setter, so a Shipping built in code keeps id null until one is read from data.
     */
    private String id;
    private String shipping_name;
    private String shipping_phone;
    /**
     * ConfirmOrderActivity shows shipping_add above shipping_address in each address row.
     */
    private String shipping_add;
    private String shipping_address;
    private String men;
    private String end_lat;
    private String end_lng;
    /**
     * An int, so a value absent from the data reads as 0.
     */
    private int is_default;

    public String getId() {
        return id;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }

    public String getShipping_phone() {
        return shipping_phone;
    }

    public void setShipping_phone(String shipping_phone) {
        this.shipping_phone = shipping_phone;
    }

    public String getShipping_add() {
        return shipping_add;
    }

    public void setShipping_add(String shipping_add) {
        this.shipping_add = shipping_add;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
    }

    public String getMen() {
        return men;
    }

    public void setMen(String men) {
        this.men = men;
    }

    public String getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(String end_lat) {
        this.end_lat = end_lat;
    }

    public String getEnd_lng() {
        return end_lng;
    }

    public void setEnd_lng(String end_lng) {
        this.end_lng = end_lng;
    }

    public int getIs_default() {
        return is_default;
    }

    @Override
    public String toString() {
        // Puts every text field inside single quotes, so a null field prints as 'null' with quotes
        // around it.
        return "Shipping{id='" + id + "', shipping_name='" + shipping_name + "', shipping_phone='" + shipping_phone
                + "', shipping_add='" + shipping_add + "', shipping_address='" + shipping_address + "', men='" + men
                + "', end_lat='" + end_lat + "', end_lng='" + end_lng + "', is_default=" + is_default + '}';
    }
}

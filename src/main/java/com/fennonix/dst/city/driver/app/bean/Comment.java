/*
 * Holds one driver rating as read-only fields; star is already a float, unlike Driver's text star,
 * while the other values stay server text.
 */
package com.fennonix.dst.city.driver.app.bean;

/**
 * A rating the driver received. create_time is Unix-time text.
 */
public class Comment {
    private String create_time;
    private String label;
    private String content;
    private float star;

    public String getCreate_time() {
        return create_time;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }

    public float getStar() {
        return star;
    }
}

/*
 * Builds a City that always passes the same fixed label as its third constructor argument.
 */
package com.fennonix.dst.city.driver.app.bean;

public class LocatedCity extends City {
    public LocatedCity(String name, String id, String pinyin) {
        super(name, id, "定位城市",pinyin);
    }

}

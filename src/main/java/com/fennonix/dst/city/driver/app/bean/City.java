package com.fennonix.dst.city.driver.app.bean;

/**
 * A city of the picker. pinyin orders the full list; HotCity and LocatedCity put their section
 * title there instead.
 */
public class City {
    private String name;
    private String pinyin;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getSection() {
        return pinyin.substring(0, 1).toUpperCase();
    }
}

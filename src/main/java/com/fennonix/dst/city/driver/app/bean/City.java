package com.fennonix.dst.city.driver.app.bean;

/**
 * A city of the picker. pinyin orders the full list; HotCity and LocatedCity put their section
 * title there instead.
 */
public class City {
    private String name;
    private String province;
    private String pinyin;
    private String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * First letter of the pinyin, upper case.
     */
    public String getSection() {
        return pinyin.substring(0, 1).toUpperCase();
    }
}

package com.fennonix.dog.borunlibrary.utils;

public interface ChooseCityInterface {
    /** {province, city, district} */
    void sure(String[] json);
}

// Stands in for the Baidu location SDK's Address (fields null when no address was looked up).
package com.baidu.location;

public class Address {
    public final String address;
    public final String province;
    public final String city;

    Address(String address, String province, String city) {
        this.address = address;
        this.province = province;
        this.city = city;
    }
}

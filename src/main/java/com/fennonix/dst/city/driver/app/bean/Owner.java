/*
 * Carries the shipper's profile as text. Every field except avator has a setter, so code can
 * change any of them in place, while avator is only read.
 */
package com.fennonix.dst.city.driver.app.bean;

/**
 * Shipper profile. sex is "1" or "0".
 */
public class Owner {
    private String name;
    private String city;
    private String company_name;
    private String company_address;
    private String code;
    private String nickname;
    private String mobile;
    private String sex;
    private String avator;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * With no setter, the avatar value changes only when a new Owner is filled from data.
     */
    public String getAvator() {
        return avator;
    }
}

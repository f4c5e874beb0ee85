/*
 * Plain holder of a withdrawal account: holder name, bank details, an Alipay account string and
 * the type code. Every field except type has a getter and a setter; type has only a getter.
 */
package com.fennonix.dst.city.driver.app.bean;

/**
 * Withdrawal account. type 1 is Alipay, 3 a bank card.
 */
public class Bank {
    private String name;
    private String bank_name;
    /**
     * The card number is a String, so leading zeros and digits beyond the range of a long are kept
     * as given.
     */
    private String bank_num;
    private String bank_city;
    private String branch;
    private String ali_account;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getBank_city() {
        return bank_city;
    }

    public void setBank_city(String bank_city) {
        this.bank_city = bank_city;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getAli_account() {
        return ali_account;
    }

    public void setAli_account(String ali_account) {
        this.ali_account = ali_account;
    }

    public int getType() {
        return type;
    }
}

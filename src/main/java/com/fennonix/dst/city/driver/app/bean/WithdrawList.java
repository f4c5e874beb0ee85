package com.fennonix.dst.city.driver.app.bean;

/**
 * A withdrawal. status "0" is still pending, anything else paid out.
 */
public class WithdrawList {
    private String status;
    private String amount;
    private String create_time;

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }
}

/*
 * Records one funds entry tied to an order: a serial, an id, a creation time string, a general
 * amount, separate breach, excess, order, refund, subsidy and driver amounts, and a nested
 * Orderdetails. Each amount is a double that is set on its own; the class never sums the amounts
 * or checks them against each other. Numeric fields read 0.0 and the nested details read null
 * until a setter writes them.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

public class Funds  implements Serializable{
  private String order_sn;
  /**
   * Amounts are binary doubles, so sums can pick up rounding; for example 0.1 + 0.2 gives
   * 0.30000000000000004, and values need formatting before display.
   */
  private double amount;
  private String id;
  private String create_time;
  private double breach_amount;
  private double excess_amount;
  private double order_amount;
  private double refunds_amount;
  private double subsidy_amount;
  private double driver_amount;
  /**
   * The setter stores the object it is passed, not a copy, so later changes made to that
   * Orderdetails are visible through this entry.
   */
  private Orderdetails orderdetails;

  public String getOrder_sn() {
    return order_sn;
  }

  public void setOrder_sn(String order_sn) {
    this.order_sn = order_sn;
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCreate_time() {
    return create_time;
  }

  public void setCreate_time(String create_time) {
    this.create_time = create_time;
  }

  public double getBreach_amount() {
    return breach_amount;
  }

  public void setBreach_amount(double breach_amount) {
    this.breach_amount = breach_amount;
  }

  public double getExcess_amount() {
    return excess_amount;
  }

  public void setExcess_amount(double excess_amount) {
    this.excess_amount = excess_amount;
  }

  public double getOrder_amount() {
    return order_amount;
  }

  public void setOrder_amount(double order_amount) {
    this.order_amount = order_amount;
  }

  public Orderdetails getOrderdetails() {
    return orderdetails;
  }

  public void setOrderdetails(Orderdetails orderdetails) {
    this.orderdetails = orderdetails;
  }

  public double getRefunds_amount() {
    return refunds_amount;
  }

  public void setRefunds_amount(double refunds_amount) {
    this.refunds_amount = refunds_amount;
  }

  public double getSubsidy_amount() {
    return subsidy_amount;
  }

  public void setSubsidy_amount(double subsidy_amount) {
    this.subsidy_amount = subsidy_amount;
  }

  public double getDriver_amount() {
    return driver_amount;
  }

  public void setDriver_amount(double driver_amount) {
    this.driver_amount = driver_amount;
  }

  @Override
  public String toString() {
    // orderdetails is printed through its own toString, or as null when unset; refunds_amount,
    // subsidy_amount and driver_amount are not included in the text.
    return "Funds{" +
        "order_sn='" + order_sn + '\'' +
        ", amount=" + amount +
        ", id='" + id + '\'' +
        ", create_time='" + create_time + '\'' +
        ", breach_amount=" + breach_amount +
        ", excess_amount=" + excess_amount +
        ", order_amount=" + order_amount +
        ", orderdetails=" + orderdetails +
        '}';
  }
}

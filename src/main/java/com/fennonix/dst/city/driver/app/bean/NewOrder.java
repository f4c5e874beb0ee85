/*
 * Holds a newly offered order as eleven string fields: an id and serial number, start, end and
 * shipping locations each in two forms, payment and order status, and a log text. Statuses are
 * strings too, so they must be compared by content rather than as numbers. Getters return exactly
 * what the setters stored; nothing is derived or cross-checked.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

public class NewOrder  implements Serializable{
  private String id;
  private String order_sn;
  /**
   * start_add and start_address are independent; setting one leaves the other unchanged. The end
   * and shipping pairs below work the same way.
   */
  private String start_add;
  private String start_address;
  /**
   * Because the statuses are strings, compare them with equals, for example
   * "1".equals(getPay_status()); == on strings tests object identity, not content.
   */
  private String pay_status;
  private String order_status;
  private String end_add;
  private String end_address;
  private String shipping_add;
  private String shipping_address;
  private String log;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getOrder_sn() {
    return order_sn;
  }

  public void setOrder_sn(String order_sn) {
    this.order_sn = order_sn;
  }

  public String getStart_add() {
    return start_add;
  }

  public void setStart_add(String start_add) {
    this.start_add = start_add;
  }

  public String getStart_address() {
    return start_address;
  }

  public void setStart_address(String start_address) {
    this.start_address = start_address;
  }

  public String getPay_status() {
    return pay_status;
  }

  public void setPay_status(String pay_status) {
    this.pay_status = pay_status;
  }

  public String getOrder_status() {
    return order_status;
  }

  public void setOrder_status(String order_status) {
    this.order_status = order_status;
  }

  public String getEnd_add() {
    return end_add;
  }

  public void setEnd_add(String end_add) {
    this.end_add = end_add;
  }

  public String getEnd_address() {
    return end_address;
  }

  public void setEnd_address(String end_address) {
    this.end_address = end_address;
  }

  public String getShipping_add() {
    return shipping_add;
  }

  public void setShipping_add(String shipping_add) {
    this.shipping_add = shipping_add;
  }

  public String getShipping_address() {
    return shipping_address;
  }

  public void setShipping_address(String shipping_address) {
    this.shipping_address = shipping_address;
  }

  public String getLog() {
    return log;
  }

  public void setLog(String log) {
    this.log = log;
  }

  @Override
  public String toString() {
    // All eleven fields are included, each in quotes, and a null prints as 'null'.
    return "NewOrder{" +
        "id='" + id + '\'' +
        ", order_sn='" + order_sn + '\'' +
        ", start_add='" + start_add + '\'' +
        ", start_address='" + start_address + '\'' +
        ", pay_status='" + pay_status + '\'' +
        ", order_status='" + order_status + '\'' +
        ", end_add='" + end_add + '\'' +
        ", end_address='" + end_address + '\'' +
        ", shipping_add='" + shipping_add + '\'' +
        ", shipping_address='" + shipping_address + '\'' +
        ", log='" + log + '\'' +
        '}';
  }
}

/*
 * Holds the extra detail attached to an order as eight string fields: an id, a send-order id, a
 * hand type and amount, invoice and return amounts, a car flag and a compensation value. Funds and
 * Order each keep one of these by reference, so one instance can be reached from both. The amounts
 * are strings and must be parsed before any arithmetic.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

public class Orderdetails  implements Serializable {
  private String id;
  private String send_order_id;
  private String hand_type;
  private String hand_amount;
  private String invoice_amount;
  /**
   * is_car is a string flag, so it is null until set and must be compared with equals.
   */
  private String is_car;
  private String return_amount;
  private String compensation;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getSend_order_id() {
    return send_order_id;
  }

  public void setSend_order_id(String send_order_id) {
    this.send_order_id = send_order_id;
  }

  public String getHand_type() {
    return hand_type;
  }

  public void setHand_type(String hand_type) {
    this.hand_type = hand_type;
  }

  public String getHand_amount() {
    return hand_amount;
  }

  public void setHand_amount(String hand_amount) {
    this.hand_amount = hand_amount;
  }

  public String getInvoice_amount() {
    return invoice_amount;
  }

  public void setInvoice_amount(String invoice_amount) {
    this.invoice_amount = invoice_amount;
  }

  public String getIs_car() {
    return is_car;
  }

  public void setIs_car(String is_car) {
    this.is_car = is_car;
  }

  public String getReturn_amount() {
    return return_amount;
  }

  public void setReturn_amount(String return_amount) {
    this.return_amount = return_amount;
  }

  public String getCompensation() {
    return compensation;
  }

  public void setCompensation(String compensation) {
    this.compensation = compensation;
  }

  @Override
  public String toString() {
    // return_amount and compensation are not included in this text.
    return "Orderdetails{" +
        "id='" + id + '\'' +
        ", send_order_id='" + send_order_id + '\'' +
        ", hand_type='" + hand_type + '\'' +
        ", hand_amount='" + hand_amount + '\'' +
        ", invoice_amount='" + invoice_amount + '\'' +
        ", is_car='" + is_car + '\'' +
        '}';
  }
}

/*
 * Models one trip order: its identity and serial, start and end locations, statuses and flags,
 * amounts, times, mileage values, car and plate details, an end point as latitude and longitude,
 * and nested Orderdetails and Driver objects. Almost every value is a String, including the
 * amounts and most flags; only pay and is_public are ints. Getters return exactly what the setters
 * stored and compute nothing. The getters and setters are not in field order, so look members up
 * by name.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

public class Order implements Serializable {
  private String id;
  private String order_sn;
  private String start_add;
  private String start_address;
  private String pay_status;
  /**
   * is_comment and is_now are flags held as strings, so they default to null rather than a number
   * and must be compared with equals.
   */
  private String is_comment;
  private String driver_id;
  /**
   * order_amount is a string, unlike the double amounts in Funds, so arithmetic needs parsing
   * first. For example, Double.parseDouble("12.50") gives 12.5, non-numeric text throws
   * NumberFormatException, and null throws NullPointerException.
   */
  private String order_amount;
  private String order_status;
  private String end_add;
  private String end_address;
  /**
   * time, create_time and receive_time are kept as raw strings; ordering or comparing them as
   * times is left to the caller.
   */
  private String time;
  private String create_time;
  private String is_now;
  private String car_name;




  private String format;

  private String men;
  private String mileage;


  private String receive_time;
  /**
   * pay and is_public are primitives and read 0 when never set, whereas the string flags read
   * null.
   */
  private int pay ;
  /**
   * Orderdetails and Driver are held by reference and stay null until set, so a call such as
   * getOrderdetails().getId() needs a null check first.
   */
  private Orderdetails orderdetails;

  private String number_plates;
  private String name;
  private String driver_mileage;
  /**
   * subsidy_amount is a string here, while Funds keeps a subsidy amount as a double, so moving a
   * value between the two needs conversion.
   */
  private String subsidy_amount;
  private Driver driver;

  private String start_phone;
  /**
   * The end point is stored as two strings; using it as coordinates means parsing both, for
   * example Double.parseDouble(getEnd_lat()).
   */
  private String end_lat;
  private String end_lng;
  private int is_public;

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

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

  public String getIs_comment() {
    return is_comment;
  }

  public void setIs_comment(String is_comment) {
    this.is_comment = is_comment;
  }

  public String getDriver_id() {
    return driver_id;
  }

  public void setDriver_id(String driver_id) {
    this.driver_id = driver_id;
  }

  public String getOrder_amount() {
    return order_amount;
  }

  public void setOrder_amount(String order_amount) {
    this.order_amount = order_amount;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getCreate_time() {
    return create_time;
  }

  public void setCreate_time(String create_time) {
    this.create_time = create_time;
  }

  public String getIs_now() {
    return is_now;
  }

  public void setIs_now(String is_now) {
    this.is_now = is_now;
  }

  public String getCar_name() {
    return car_name;
  }

  public void setCar_name(String car_name) {
    this.car_name = car_name;
  }

  public String getReceive_time() {
    return receive_time;
  }

  public void setReceive_time(String receive_time) {
    this.receive_time = receive_time;
  }

  public Orderdetails getOrderdetails() {
    return orderdetails;
  }

  public void setOrderdetails(Orderdetails orderdetails) {
    this.orderdetails = orderdetails;
  }

  public String getStart_phone() {
    return start_phone;
  }

  public void setStart_phone(String start_phone) {
    this.start_phone = start_phone;
  }

  public String getMileage() {
    return mileage;
  }

  public void setMileage(String mileage) {
    this.mileage = mileage;
  }

  public String getMen() {
    return men;
  }

  public void setMen(String men) {
    this.men = men;
  }

  public String getEnd_lat() {
    return end_lat;
  }

  public void setEnd_lat(String end_lat) {
    this.end_lat = end_lat;
  }

  public String getEnd_lng() {
    return end_lng;
  }

  public void setEnd_lng(String end_lng) {
    this.end_lng = end_lng;
  }

  public int getIs_public() {
    return is_public;
  }

  public void setIs_public(int is_public) {
    this.is_public = is_public;
  }

  public Driver getDriver() {
    return driver;
  }

  public void setDriver(Driver driver) {
    this.driver = driver;
  }

  public String getSubsidy_amount() {
    return subsidy_amount;
  }

  public void setSubsidy_amount(String subsidy_amount) {
    this.subsidy_amount = subsidy_amount;
  }

  public int getPay() {
    return pay;
  }

  public void setPay(int pay) {
    this.pay = pay;
  }

  public String getNumber_plates() {
    return number_plates;
  }

  public void setNumber_plates(String number_plates) {
    this.number_plates = number_plates;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDriver_mileage() {
    return driver_mileage;
  }

  public void setDriver_mileage(String driver_mileage) {
    this.driver_mileage = driver_mileage;
  }

  @Override
  public String toString() {
    // Seventeen fields are printed, from id through receive_time. men, mileage, pay, orderdetails,
    // number_plates, name, driver_mileage, subsidy_amount, driver, start_phone, end_lat, end_lng
    // and is_public are left out, so nested objects never appear in this text.
    return "Order{" +
        "id='" + id + '\'' +
        ", order_sn='" + order_sn + '\'' +
        ", start_add='" + start_add + '\'' +
        ", start_address='" + start_address + '\'' +
        ", pay_status='" + pay_status + '\'' +
        ", is_comment='" + is_comment + '\'' +
        ", driver_id='" + driver_id + '\'' +
        ", order_amount='" + order_amount + '\'' +
        ", order_status='" + order_status + '\'' +
        ", end_add='" + end_add + '\'' +
        ", end_address='" + end_address + '\'' +
        ", time='" + time + '\'' +
        ", create_time='" + create_time + '\'' +
        ", is_now='" + is_now + '\'' +
        ", format='" + format + '\'' +
        ", car_name='" + car_name + '\'' +
        ", receive_time='" + receive_time + '\'' +
        '}';
  }
}

/*
 * Carries one vehicle's registration details as independent fields behind getters and setters:
 * type, brand, frame and plate numbers, qualification, way and insurance numbers with their times,
 * an insurer name and an int driver type. Dates and numbers are all kept as strings, so nothing is
 * parsed or checked here, and callers get back exactly what they set. Strings are null and
 * driver_type is 0 until written. Serializable lets the whole object be written by Java
 * serialization.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

public class CarInfo  implements Serializable{
  private String car_type;
  private String qualifications_number;
  /**
   * qualifications_time and the two maturity times are plain strings; any date comparison needs
   * parsing by the caller, since this class never interprets them.
   */
  private String qualifications_time;
  private String car_brand;
  private String way_number;
  private String way_maturity_time;
  private String insurance_number;
  private String insurance_maturity_time;
  private String frame_number;
  private String number_plates;
  private String insurance_name;
  /**
   * driver_type is the only primitive field here, so it reads 0 when never set, while every other
   * field reads null.
   */
  private int driver_type;

  public String getCar_type() {
    return car_type;
  }

  public void setCar_type(String car_type) {
    this.car_type = car_type;
  }

  public String getQualifications_number() {
    return qualifications_number;
  }

  public void setQualifications_number(String qualifications_number) {
    this.qualifications_number = qualifications_number;
  }

  public String getQualifications_time() {
    return qualifications_time;
  }

  public void setQualifications_time(String qualifications_time) {
    this.qualifications_time = qualifications_time;
  }

  public String getCar_brand() {
    return car_brand;
  }

  public void setCar_brand(String car_brand) {
    this.car_brand = car_brand;
  }

  public String getWay_number() {
    return way_number;
  }

  public void setWay_number(String way_number) {
    this.way_number = way_number;
  }

  public String getWay_maturity_time() {
    return way_maturity_time;
  }

  public void setWay_maturity_time(String way_maturity_time) {
    this.way_maturity_time = way_maturity_time;
  }

  public String getInsurance_number() {
    return insurance_number;
  }

  public void setInsurance_number(String insurance_number) {
    this.insurance_number = insurance_number;
  }

  public String getInsurance_maturity_time() {
    return insurance_maturity_time;
  }

  public void setInsurance_maturity_time(String insurance_maturity_time) {
    this.insurance_maturity_time = insurance_maturity_time;
  }

  public String getFrame_number() {
    return frame_number;
  }

  public void setFrame_number(String frame_number) {
    this.frame_number = frame_number;
  }

  public String getNumber_plates() {
    return number_plates;
  }

  public void setNumber_plates(String number_plates) {
    this.number_plates = number_plates;
  }

  public String getInsurance_name() {
    return insurance_name;
  }

  public void setInsurance_name(String insurance_name) {
    this.insurance_name = insurance_name;
  }

  public int getDriver_type() {
    return driver_type;
  }

  public void setDriver_type(int driver_type) {
    this.driver_type = driver_type;
  }

  @Override
  public String toString() {
    // The text stops at insurance_maturity_time; frame_number, number_plates, insurance_name and
    // driver_type do not appear in it.
    return "CarInfo{" +
        "car_type='" + car_type + '\'' +
        ", qualifications_number='" + qualifications_number + '\'' +
        ", qualifications_time='" + qualifications_time + '\'' +
        ", car_brand='" + car_brand + '\'' +
        ", way_number='" + way_number + '\'' +
        ", way_maturity_time='" + way_maturity_time + '\'' +
        ", insurance_number='" + insurance_number + '\'' +
        ", insurance_maturity_time='" + insurance_maturity_time + '\'' +
        '}';
  }
}

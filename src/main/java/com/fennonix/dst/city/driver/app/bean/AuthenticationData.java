/*
 * Holds one driver's verification record as plain mutable fields: vehicle plate and frame number,
 * a name, a vehicle type, several image references, an id, an id card value, a review flag and a
 * count. Each field has a matching getter and setter. Nothing is validated or derived, so a getter
 * returns exactly what the last setter stored. Strings stay null and the two ints stay 0 until
 * written, and Serializable lets Java serialization write the whole object at once.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

public class AuthenticationData implements Serializable {
  private String number_plates;
  private String frame_number;
  private String name;
  private String car_type;
  private String card_img;
  private String license_img;
  private String qualifications_img;
  private String drive_value;
  private String id;
  /**
   * is_review is a primitive int, so a record that never had it set reads 0, the same as an
   * explicit 0; callers cannot tell the two apart.
   */
  private int is_review;
  private String img;
  private String id_card;
  /**
   * Like is_review, is_count defaults to 0 rather than null when it is never set.
   */
  private int is_count;

  public int getIs_count() {
    return is_count;
  }

  public void setIs_count(int is_count) {
    this.is_count = is_count;
  }

  public String getNumber_plates() {
    return number_plates;
  }

  public void setNumber_plates(String number_plates) {
    this.number_plates = number_plates;
  }

  public String getFrame_number() {
    return frame_number;
  }

  public void setFrame_number(String frame_number) {
    this.frame_number = frame_number;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCar_type() {
    return car_type;
  }

  public void setCar_type(String car_type) {
    this.car_type = car_type;
  }

  public String getCard_img() {
    return card_img;
  }

  public void setCard_img(String card_img) {
    this.card_img = card_img;
  }

  public String getLicense_img() {
    return license_img;
  }

  public void setLicense_img(String license_img) {
    this.license_img = license_img;
  }

  public String getQualifications_img() {
    return qualifications_img;
  }

  public void setQualifications_img(String qualifications_img) {
    this.qualifications_img = qualifications_img;
  }

  public String getDrive_value() {
    return drive_value;
  }

  public void setDrive_value(String drive_value) {
    this.drive_value = drive_value;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getIs_review() {
    return is_review;
  }

  public void setIs_review(int is_review) {
    this.is_review = is_review;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public String getId_card() {
    return id_card;
  }

  public void setId_card(String id_card) {
    this.id_card = id_card;
  }

  @Override
  public String toString() {
    // Only the first eight fields appear in this text; id, is_review, img, id_card and is_count
    // are left out. A null field prints as the word null inside quotes, for example name='null'.
    return "AuthenticationData{" +
        "number_plates='" + number_plates + '\'' +
        ", frame_number='" + frame_number + '\'' +
        ", name='" + name + '\'' +
        ", car_type='" + car_type + '\'' +
        ", card_img='" + card_img + '\'' +
        ", license_img='" + license_img + '\'' +
        ", qualifications_img='" + qualifications_img + '\'' +
        ", drive_value='" + drive_value + '\'' +
        '}';
  }
}

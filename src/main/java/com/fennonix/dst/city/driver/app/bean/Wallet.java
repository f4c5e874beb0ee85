/*
 * Collects a wallet's balances as independent double fields, together with several int flags and
 * codes and bank and account strings, each behind a getter and setter. No balance is derived from
 * another here, so a caller that changes one value must update any related value itself. The class
 * does not override toString, so printing an instance gives only the class name and hash code.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.io.Serializable;

public class Wallet  implements Serializable{
  /**
   * Every balance is a double that defaults to 0.0; as with any binary double, sums can carry
   * rounding, so format values before display.
   */
  private double amount;
  private double bonus;
  private double can_amount;
  private double wait_amount;
  private double withdraw;
  private double excess_amount;
  private double can_bonus;
  /**
   * is_bank and is_password are int flags that read 0 when the source never set them.
   */
  private int is_bank;
  private int is_password;
  private String bank_name;
  /**
   * bank_num is a String, so leading zeros are kept; for example "0012" stays "0012", where a
   * number type would drop the zeros.
   */
  private String bank_num;
  private int type;
  private String name;
  private String ali_account;
  private int driver_type;
  private double driver_amount;

  public double getDriver_amount() {
    return driver_amount;
  }

  public void setDriver_amount(double driver_amount) {
    this.driver_amount = driver_amount;
  }

  public double getWithdraw() {
    return withdraw;
  }

  public void setWithdraw(double withdraw) {
    this.withdraw = withdraw;
  }

  public double getWait_amount() {
    return wait_amount;
  }

  public void setWait_amount(double wait_amount) {
    this.wait_amount = wait_amount;
  }

  public double getCan_amount() {
    return can_amount;
  }

  public void setCan_amount(double can_amount) {
    this.can_amount = can_amount;
  }

  public double getBonus() {
    return bonus;
  }

  public void setBonus(double bonus) {
    this.bonus = bonus;
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public double getExcess_amount() {
    return excess_amount;
  }

  public void setExcess_amount(double excess_amount) {
    this.excess_amount = excess_amount;
  }

  public double getCan_bonus() {
    return can_bonus;
  }

  public void setCan_bonus(double can_bonus) {
    this.can_bonus = can_bonus;
  }

  public int getIs_bank() {
    return is_bank;
  }

  public void setIs_bank(int is_bank) {
    this.is_bank = is_bank;
  }

  public int getIs_password() {
    return is_password;
  }

  public void setIs_password(int is_password) {
    this.is_password = is_password;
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

  /**
   * getType and setType are not next to each other, since the name and ali_account accessors sit
   * between them, but together they still form a plain pair over type.
   */
  public int getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAli_account() {
    return ali_account;
  }

  public void setAli_account(String ali_account) {
    this.ali_account = ali_account;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getDriver_type() {
    return driver_type;
  }

  public void setDriver_type(int driver_type) {
    this.driver_type = driver_type;
  }
}

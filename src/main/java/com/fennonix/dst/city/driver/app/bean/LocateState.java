/*
 * Holds three distinct int codes for locating states, plus an empty marker annotation that the
 * compiler discards.
 */
package com.fennonix.dst.city.driver.app.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocateState {
  public static final int SUCCESS = 132;
  public static final int FAILURE = 321;
  public static final int LOCATING = 123;

  @Retention(RetentionPolicy.SOURCE)
  public @interface State {
  }
}

/*
 * Builds a City that always passes the same fixed label as its third constructor argument.
 */
package com.fennonix.dst.city.driver.app.bean;


public class HotCity extends City {

  public HotCity(String name, String id, String pinyin) {
    super(name, id, "热门城市",pinyin);
  }
}

/*
 * Extends the Baidu Maps PoiInfo result with a single int show field, which reads 0 until it is
 * set.
 */
package com.fennonix.dst.city.driver.app.bean;

import com.baidu.mapapi.search.core.PoiInfo;

public class PoiFennoNix extends PoiInfo {
  private int show ;

  public int getShow() {
    return show;
  }

  public void setShow(int show) {
    this.show = show;
  }
}

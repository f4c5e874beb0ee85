package com.fennonix.dst.city.driver.app.adapter;

import com.fennonix.dst.city.driver.app.bean.City;

/**
 * Listener of fragment.CityPicker: a tapped city, or a request to locate again.
 */
public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();
}

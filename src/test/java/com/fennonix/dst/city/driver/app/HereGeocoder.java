package com.fennonix.dst.city.driver.app;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The device's geocoder in the tests: every position lies in 北京市, where the seeded orders are; unreachable while down. */
@Implements(Geocoder.class)
public class HereGeocoder {
    static boolean down;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (down) throw new IOException("no network");
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setAddressLine(0, "北京市东城区东长安街");
        return Collections.singletonList(address);
    }
}

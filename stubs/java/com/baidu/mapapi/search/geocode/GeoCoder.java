// Stands in for the Baidu search SDK's GeoCoder: asks Android's Geocoder off the main thread, answers on it.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        new Thread(() -> {
            GeoCodeResult r = new GeoCodeResult();
            try {
                List<Address> found = new Geocoder(SDKInitializer.getContext())
                        .getFromLocationName(option.city + option.address, 1);
                if (found == null || found.isEmpty()) {
                    r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    r.location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                    r.address = option.address;
                }
            } catch (IOException e) {
                r.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            main.post(() -> {
                if (listener != null) listener.onGetGeoCodeResult(r);
            });
        }).start();
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        new Thread(() -> {
            ReverseGeoCodeResult r = new ReverseGeoCodeResult();
            r.location = option.location;
            try {
                List<Address> found = new Geocoder(SDKInitializer.getContext())
                        .getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (found == null || found.isEmpty()) r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                else r.address = found.get(0).getAddressLine(0);
            } catch (IOException e) {
                r.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            main.post(() -> {
                if (listener != null) listener.onGetReverseGeoCodeResult(r);
            });
        }).start();
        return true;
    }

    /** Answers not yet delivered are dropped. */
    public void destroy() {
        listener = null;
    }
}

// Stands in for the Baidu map demo's DrivingRouteOverlay: the line through a driving route's steps, start and end markers.
package com.fennonix.dst.city.driver.app.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the two marker icons. setData must be called before addToMap, since
 * getOverlayOptions reads the route.
 */
public abstract class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        // Joins every step's way points in order into one list, so the whole route draws as a
        // single polyline rather than one line per step.
        for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        options.add(new PolylineOptions().points(points).color(0xFF3385FF).width(10));
        // The markers follow the line, so addToMap stores the polyline first and then the start
        // and end markers in mOverlayList.
        options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).icon(getStartMarker()));
        options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).icon(getTerminalMarker()));
        return options;
    }

    public abstract BitmapDescriptor getStartMarker();

    public abstract BitmapDescriptor getTerminalMarker();

    /** A tap on one of this route's markers is taken by the route. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true, taking the tap, only for markers this overlay added; taps on any other
        // marker return false and are left unhandled here.
        return mOverlayList.contains(marker);
    }
}

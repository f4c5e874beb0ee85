// Stands in for the Baidu map SDK's BaiduMap: the overlays, my-location layer and centre/zoom MapView draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(39.915, 116.404);
    float zoom = 12;
    /** Fitted on the next draw, once the view has a size. */
    LatLngBounds span;
    boolean myLocationEnabled;
    MyLocationConfiguration locationConfig;
    MyLocationData locationData;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration config) {
        locationConfig = config;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    /** The stand-in moves at once, without animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        span = update.bounds;
        if (update.status != null) {
            if (update.status.target != null) target = update.status.target;
            if (!Float.isNaN(update.status.zoom)) zoom = update.status.zoom;
        }
        view.invalidate();
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }
}

// Stands in for the Baidu map SDK's NaviParaOption (navigation start and end points).
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    LatLng endPoint;

    // A geo: hand-over carries no start: the map app starts from the device's own position.
    public NaviParaOption startPoint(LatLng startPoint) {
        return this;
    }

    public NaviParaOption endPoint(LatLng endPoint) {
        this.endPoint = endPoint;
        return this;
    }
}

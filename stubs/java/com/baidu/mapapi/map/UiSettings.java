// Stands in for the Baidu map SDK's UiSettings.
package com.baidu.mapapi.map;

public class UiSettings {
    // The stand-in view neither rotates nor tilts, so these gestures are always off.
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}

// Stands in for the Baidu map SDK's Overlay (a shape on the map; MapView draws it).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
    abstract void draw(Canvas canvas, MapView view, Paint paint);
}

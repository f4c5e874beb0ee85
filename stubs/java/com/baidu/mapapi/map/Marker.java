// Stands in for the Baidu map SDK's Marker: its icon with the bottom centre on the point, or a dot.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    RectF bounds(MapView view) {
        PointF p = view.toScreen(position);
        Bitmap b = icon == null ? null : icon.bitmap(view.getResources());
        if (b == null) {
            float r = 6 * view.getResources().getDisplayMetrics().density;
            return new RectF(p.x - r, p.y - r, p.x + r, p.y + r);
        }
        return new RectF(p.x - b.getWidth() / 2f, p.y - b.getHeight(), p.x + b.getWidth() / 2f, p.y);
    }

    @Override
    void draw(Canvas canvas, MapView view, Paint paint) {
        RectF r = bounds(view);
        Bitmap b = icon == null ? null : icon.bitmap(view.getResources());
        if (b != null) {
            canvas.drawBitmap(b, r.left, r.top, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        }
    }
}

// Stands in for the Baidu map SDK's MapView: a plain view (no map tiles) drawing the overlays and my-location.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in has no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty, as is onResume below; the real MapView uses both calls, made from the activity's own
     * onPause and onResume, to pause and resume the map.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Only clears the overlays, so the view can still be drawn afterwards; the real MapView's
     * onDestroy releases the map itself.
     */
    public void onDestroy() {
        map.clear();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** Pixels per degree: a 256 dp world at zoom 0, doubling with each level (linear, no projection). */
    private float scale() {
        return (float) (256 * Math.pow(2, map.zoom) / 360) * density();
    }

    PointF toScreen(LatLng p) {
        float s = scale();
        return new PointF(getWidth() / 2f + (float) (p.longitude - map.target.longitude) * s,
                getHeight() / 2f - (float) (p.latitude - map.target.latitude) * s);
    }

    private void fitSpan() {
        LatLngBounds b = map.span;
        map.span = null;
        map.target = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                (b.northeast.longitude + b.southwest.longitude) / 2);
        double perDegree = 0.8 * Math.min(getWidth() / (b.northeast.longitude - b.southwest.longitude),
                getHeight() / (b.northeast.latitude - b.southwest.latitude));
        double zoom = Math.log(perDegree * 360 / 256 / density()) / Math.log(2);
        map.zoom = (float) Math.max(3, Math.min(21, zoom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (map.span != null && getWidth() > 0 && getHeight() > 0) fitSpan();
        canvas.drawColor(0xFFF2EFE9);
        for (Overlay o : map.overlays) if (!(o instanceof Marker)) o.draw(canvas, this, paint);
        for (Overlay o : map.overlays) if (o instanceof Marker) o.draw(canvas, this, paint);
        MyLocationData d = map.locationData;
        if (!map.myLocationEnabled || d == null) return;
        MyLocationConfiguration c = map.locationConfig != null ? map.locationConfig
                : new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null);
        PointF p = toScreen(new LatLng(d.latitude, d.longitude));
        float r = d.accuracy / 111320f * scale();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(c.accuracyCircleFillColor);
        canvas.drawCircle(p.x, p.y, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density());
        paint.setColor(c.accuracyCircleStrokeColor);
        canvas.drawCircle(p.x, p.y, r, paint);
        Bitmap icon = c.customMarker == null ? null : c.customMarker.bitmap(getResources());
        if (icon != null) {
            canvas.save();
            if (c.enableDirection) canvas.rotate(d.direction, p.x, p.y);
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 8 * density(), paint);
            paint.setColor(0xFF1E90FF);
            canvas.drawCircle(p.x, p.y, 6 * density(), paint);
        }
    }

    /** A tap on a marker goes to the marker click listener (topmost marker first). */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
            for (int i = map.overlays.size() - 1; i >= 0; i--) {
                Overlay o = map.overlays.get(i);
                if (o instanceof Marker && ((Marker) o).bounds(this).contains(e.getX(), e.getY())) {
                    map.markerClickListener.onMarkerClick((Marker) o);
                    break;
                }
            }
        }
        // Every touch is consumed, but nothing here pans or zooms the map; the real map moves and
        // zooms under drag and pinch gestures.
        return true;
    }
}

// Stands in for the Baidu map SDK's BitmapDescriptor (a marker image; resources decode when first drawn).
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    /** null when the resource is not a bitmap (the map then draws a dot). */
    Bitmap bitmap(Resources res) {
        if (bitmap == null && resId != 0) bitmap = BitmapFactory.decodeResource(res, resId);
        return bitmap;
    }
}

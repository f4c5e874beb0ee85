package com.fennonix.dog.borunlibrary.transform;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Crops the image to a circle: Glide's CircleCrop. */
public class GlideCircleTransform extends CircleCrop {

    public GlideCircleTransform(Context context) {
    }
}

/*
 * Loads a URL into an ImageView with Glide in four styles: a circle-cropped avatar, a plain image,
 * a plain image with a caller-given drawable shown while loading and on failure, and centre-inside
 * scaling. Glide.with ties each load to the lifecycle of the given context.
 */
package com.fennonix.dog.borunlibrary.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fennonix.dog.borunlibrary.transform.GlideCircleTransform;
import com.fennonix.dst.city.driver.app.R;

public class GlideImgManager {
    /** Round avatar. */
    public static void glideLoader(Context context, String url, ImageView iv) {
        // borun_avatar stands in both while the image loads and when the load fails.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.borun_avatar)
                .error(R.drawable.borun_avatar).transform(new GlideCircleTransform(context))).into(iv);
    }

    public static void glideLoaderNormal(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).into(iv);
    }

    public static void glideLoaderNormalAdd(Context context, String url, ImageView iv, int placeholder) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(iv);
    }

    public static void glideLoaderNormalCenterInside(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).apply(RequestOptions.centerInsideTransform()).into(iv);
    }
}

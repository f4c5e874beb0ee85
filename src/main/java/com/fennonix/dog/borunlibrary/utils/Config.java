/*
 * Asks the WeChat SDK, through an API object created without an app id, whether WeChat is
 * installed.
 */
package com.fennonix.dog.borunlibrary.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Config {
    /** True when WeChat is installed. */
    public static boolean isWX(Context context) {
        return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
    }
}

// Stands in for the Baidu map SDK's SDKInitializer: keeps the application context (GeoCoder uses it).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

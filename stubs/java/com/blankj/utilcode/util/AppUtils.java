// Replaces utilcode's AppUtils: this app's name and version name.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppName() {
        return Utils.getApp().getApplicationInfo().loadLabel(Utils.getApp().getPackageManager()).toString();
    }

    public static String getAppVersionName() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

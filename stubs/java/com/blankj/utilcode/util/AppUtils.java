// Replaces utilcode's AppUtils: this app's name and version name.
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppName() {
        PackageInfo pi = packageInfo();
        return pi == null ? null : pi.applicationInfo.loadLabel(Utils.getApp().getPackageManager()).toString();
    }

    public static String getAppVersionName() {
        PackageInfo pi = packageInfo();
        return pi == null ? null : pi.versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

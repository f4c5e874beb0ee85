// Replaces utilcode's ActivityUtils: the activity most recently brought to front.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static Activity getTopActivity() {
        return Utils.sActivityList.isEmpty() ? null : Utils.sActivityList.getLast();
    }
}

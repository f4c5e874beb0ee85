// Replaces utilcode's LogUtils: error-level log of any objects, tagged with the calling class.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(Object... contents) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String tag = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        if (contents.length == 1) {
            sb.append(contents[0]);
        } else {
            for (int i = 0; i < contents.length; i++) sb.append("args[").append(i).append("] = ").append(contents[i]).append('\n');
        }
        // One bare Log.e, without utilcode's border, head or long-text splitting.
        Log.e(tag, sb.toString());
    }
}

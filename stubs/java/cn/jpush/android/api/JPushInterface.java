// Stands in for the JPush SDK's JPushInterface (the push service is outside): intent names and the alias kept here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    private static String sAlias;

    /** There is no push service to register with. */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    public static String getAlias() {
        return sAlias;
    }
}

// Replaces utilcode's Utils (com.blankj.utilcode.util): the app context and the open activities, for the other utils.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class Utils {
    private static Application sApplication;
    static final LinkedList<Activity> sActivityList = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            setTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sActivityList.remove(activity);
        }
    };

    private Utils() {
    }

    /** Called from Application.onCreate (a new app per test: the old one's activities are dropped). */
    public static void init(Application app) {
        sApplication = app;
        sActivityList.clear();
        app.registerActivityLifecycleCallbacks(mCallbacks);
    }

    /**
     * This gives null before init, where utilcode's getApp throws instead.
     */
    public static Application getApp() {
        return sApplication;
    }

    private static void setTop(Activity activity) {
        sActivityList.remove(activity);
        sActivityList.addLast(activity);
    }
}

// Stand-in for the in-house com.ranger utility library: the stack of open activities.
package com.ranger.utils;

import android.app.Activity;

import java.util.Stack;

public class AppManager {
    private static AppManager sAppManager;
    private final Stack<Activity> mActivityStack = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (sAppManager == null) {
            sAppManager = new AppManager();
        }
        return sAppManager;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /** Takes the activity off the stack and finishes it unless it is already finishing. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}

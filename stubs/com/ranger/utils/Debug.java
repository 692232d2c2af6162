// Stand-in for the in-house com.ranger utility library: whether the app runs as a debuggable build.
package com.ranger.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Debug {
    public static boolean isDebug;

    public static void init(Context context) {
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

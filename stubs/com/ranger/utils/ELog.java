// Stand-in for the in-house com.ranger utility library: logging through android.util.Log above a level.
package com.ranger.utils;

import android.util.Log;

public class ELog {
    private static int sLevel = Log.VERBOSE;

    /** Priorities below level are dropped, e.g. Log.ASSERT (7) silences d, w and e. */
    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

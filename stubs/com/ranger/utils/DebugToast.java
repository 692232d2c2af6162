// Stand-in for the in-house com.ranger utility library: a toast shown only in debuggable builds.
package com.ranger.utils;

import android.content.Context;
import android.widget.Toast;

public class DebugToast {
    public static void show(Context context, String msg) {
        if (Debug.isDebug && context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

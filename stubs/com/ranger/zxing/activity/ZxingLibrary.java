// Stand-in for the in-house com.ranger QR scanner: keeps the screen size, which bounds the size of an image to decode.
package com.ranger.zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZxingLibrary {
    static int sScreenWidth = 1080;
    static int sScreenHeight = 1920;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
            sScreenWidth = metrics.widthPixels;
            sScreenHeight = metrics.heightPixels;
        }
    }
}

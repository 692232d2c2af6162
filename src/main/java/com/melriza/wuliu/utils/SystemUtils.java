/*
 * Static helpers that read screen sizes from the window, the resources and the theme. Others
 * render a view offscreen into a bitmap and store a bitmap as a JPEG in the public pictures
 * folder. generateImageFromView and saveImageToGallery can be chained to put a view's image in the
 * album.
 */
package com.melriza.wuliu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ranger.utils.ELog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen measures, and saving a view's picture to the system album.
 */
public class SystemUtils {
    private static final String TAG = "SystemUtils";

    public static DisplayMetrics getWindowDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's dimension by name. An id of 0 means it was not found, and the
        // height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // Converts the theme's dimension to pixels for this display; for example, 56dp at
            // density 3 gives 168 pixels.
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Lays the view out at the given size and draws it into a new bitmap.
     */
    public static Bitmap generateImageFromView(View view, int width, int height) {
        // EXACTLY specs force the given size. layout must follow measure so the view has bounds
        // before it draws.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // ARGB_8888 takes 4 bytes per pixel, so 1080 by 1920 needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the pictures folder and asks the media scanner to add it.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // The stream is closed even when compress fails or throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            }
        } catch (IOException e) {
            ELog.e(TAG, "--saveImageToGallery--" + e);
            return false;
        }
        // The broadcast is sent only after a successful write, so the scanner finds a complete
        // file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}

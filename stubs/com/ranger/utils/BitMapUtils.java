// Stand-in for the in-house com.ranger utility library: shrinks a picked image into a JPEG file for upload.
package com.ranger.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitMapUtils {
    private static final String TAG = "BitMapUtils";
    private static final int MAX_SIDE = 1280;

    /** Returns a JPEG in the cache dir whose longer side is at most 1280 px, or null if the image can't be read. */
    public static File getBitmapFormUriToFile(Context context, Uri uri) {
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize(options, MAX_SIDE, MAX_SIDE);
            bitmap = decode(context, uri, options);
        } catch (IOException e) {
            ELog.e(TAG, "getBitmapFormUriToFile: " + e);
            return null;
        }
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        return bitmap != null && writeJpeg(bitmap, file) ? file : null;
    }

    /** The power of two by which the image measured in options must shrink to fit maxWidth x maxHeight. */
    public static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** Writes the bitmap into file as a JPEG; false if the file can't be written. */
    public static boolean writeJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return true;
        } catch (IOException e) {
            ELog.e(TAG, "writeJpeg: " + e);
            return false;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

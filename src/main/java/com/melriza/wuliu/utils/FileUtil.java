package com.melriza.wuliu.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files that the camera writes photos to, and the file paths behind picture Uris.
 */
public class FileUtil {

    /**
     * The file in the app's files folder that holds the photo called name for the given purpose.
     */
    public static File getSaveFile(Context context, String name, String tag) {
        return new File(context.getFilesDir(), name + "_" + tag + ".jpg");
    }

    /**
     * The file path of a file:// Uri, or of a content:// Uri of the media store.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}

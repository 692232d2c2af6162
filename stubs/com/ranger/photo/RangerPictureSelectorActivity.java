// Stand-in for the in-house com.ranger photo picker (the phone's gallery): returns freshly written small images from the cache dir.
package com.ranger.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.ranger.utils.ELog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extras in: "road_image_select_num" (how many pictures, default 1) and "sendOrigin" (true: the
 * original PNG, false: a compressed JPEG). Result: RESULT_OK with "picList", an ArrayList of
 * PicItem whose uri is the file path.
 */
public class RangerPictureSelectorActivity extends Activity {
    private static final String TAG = "RangerPictureSelector";
    private static final int SIDE = 64;

    public static class PicItem implements Serializable {
        public String uri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int count = Math.max(1, getIntent().getIntExtra("road_image_select_num", 1));
        boolean sendOrigin = getIntent().getBooleanExtra("sendOrigin", false);
        ArrayList<PicItem> picList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = writePicture(i, sendOrigin);
            if (file != null) {
                PicItem item = new PicItem();
                item.uri = file.getAbsolutePath();
                picList.add(item);
            }
        }
        Intent data = new Intent();
        data.putExtra("picList", picList);
        setResult(picList.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }

    private File writePicture(int index, boolean sendOrigin) {
        Bitmap bitmap = Bitmap.createBitmap(SIDE, SIDE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(index % 2 == 0 ? Color.rgb(0x3F, 0x7F, 0xBF) : Color.rgb(0xBF, 0x7F, 0x3F));
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index
                + (sendOrigin ? ".png" : ".jpg"));
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(sendOrigin ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, sendOrigin ? 100 : 80, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            ELog.e(TAG, "writePicture: " + e);
            return null;
        }
    }
}

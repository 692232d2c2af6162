// Stand-in for the in-house com.ranger photo picker (the phone's gallery): returns a freshly written small image from the cache dir.
package com.ranger.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.ranger.utils.BitMapUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The callers ask for one compressed picture ("road_image_select_num" 1, "sendOrigin" false).
 * Result: RESULT_OK with "picList", an ArrayList of one PicItem whose uri is the path of a JPEG.
 */
public class RangerPictureSelectorActivity extends Activity {
    private static final int SIDE = 64;

    public static class PicItem implements Serializable {
        public String uri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = Bitmap.createBitmap(SIDE, SIDE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x3F, 0x7F, 0xBF));
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        ArrayList<PicItem> picList = new ArrayList<>();
        if (BitMapUtils.writeJpeg(bitmap, file)) {
            PicItem item = new PicItem();
            item.uri = file.getAbsolutePath();
            picList.add(item);
        }
        Intent data = new Intent();
        data.putExtra("picList", picList);
        setResult(picList.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}

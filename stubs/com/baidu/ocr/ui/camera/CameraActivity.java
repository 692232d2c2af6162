// Stand-in for the Baidu OCR camera UI (the device's camera): "takes" a small solid grey picture.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.ranger.utils.BitMapUtils;

import java.io.File;

/**
 * Writes a 16x10 grey JPEG to the path in {@link #KEY_OUTPUT_FILE_PATH}, then returns RESULT_OK
 * with {@link #KEY_CONTENT_TYPE} echoing the one it was given. When the file cannot be written,
 * it returns RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap picture = Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        if (BitMapUtils.writeJpeg(picture, new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH)))) {
            Intent data = new Intent();
            data.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

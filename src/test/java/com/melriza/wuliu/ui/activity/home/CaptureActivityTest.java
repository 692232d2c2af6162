/*
 * Drives the code-scanning screen under Robolectric and checks which detail screen a decoded code
 * opens. Each case builds a fresh CaptureActivity with camera permission granted. Decoded text
 * reaches it in one of two ways: straight into the camera fragment's analyze callback, or through
 * an image file returned by the picture selector. The case then reads the next activity the
 * scanner started. JSON with id and ogUid routes to the gas-station detail, and JSON with goodsId
 * routes to the goods detail, and the assertions pin the extras each route carries.
 */
package com.melriza.wuliu.ui.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.ranger.photo.RangerPictureSelectorActivity;
import com.ranger.zxing.activity.CaptureFragment;
import com.ranger.zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: a scanned or picked QR code opens the station or the goods detail. */
public class CaptureActivityTest extends BackendCase {

    /**
     * Camera permission is granted before setup so the activity starts as it would once the user
     * allowed the camera. Each call returns a new, resumed activity, so a case never inherits an
     * earlier scanner's finishing state.
     */
    private static CaptureActivity scanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CaptureActivity.class).setup().get();
    }

    /**
     * Bypasses the camera by calling the fragment's success callback with a null bitmap and the
     * given text, then pops the intent the scanner launched; it is null when nothing was launched.
     */
    private static Intent decoded(CaptureActivity scanner, String text) {
        CaptureFragment camera = (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container);
        camera.getAnalyzeCallback().onAnalyzeSuccess(null, text);
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void scannedCodeOpensStationOrGoods() {
        CaptureActivity scanner = scanner();
        // Station route: id 5 becomes gas_id, ogUid 7 becomes gas_ogUid, a fixed station-detail
        // title is passed as gas_name, and the scanner finishes.
        Intent station = decoded(scanner, "{\"id\":5,\"ogUid\":7}");
        assertEquals("com.melriza.wuliu.ui.activity.gas.GasStationDetailActivity", station.getComponent().getClassName());
        assertEquals(5, station.getIntExtra("gas_id", 0));
        assertEquals(7, station.getIntExtra("gas_ogUid", 0));
        assertEquals("油气站详情", station.getStringExtra("gas_name"));
        assertTrue(scanner.isFinishing());

        // A fresh scanner is needed because the first one is already finishing after the station
        // route.
        Intent goods = decoded(scanner(), "{\"goodsId\":9}");
        assertEquals("com.melriza.wuliu.ui.activity.goods.FindGoodsDetailActivity", goods.getComponent().getClassName());
        assertEquals(9, goods.getIntExtra("goods_id", 0));

        scanner = scanner();
        // Text that is not JSON leaves the scanner open, while valid JSON with neither key
        // finishes it and toasts a scan-failure message.
        decoded(scanner, "not a code");
        assertFalse(scanner.isFinishing());
        decoded(scanner, "{}");
        assertTrue(scanner.isFinishing());
        assertEquals("扫码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImageIsDecoded() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encodes goodsId 12 into a 300 by 300 QR image and writes it as a PNG to the cache
            // directory, the file the picker result will point to.
            CodeUtils.createImage("{\"goodsId\":12}", 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureActivity scanner = scanner();
        // The select button must launch the picture selector; its intent is reused as the request
        // that the result answers.
        scanner.findViewById(R.id.select_iv).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(RangerPictureSelectorActivity.class.getName(), pick.getComponent().getClassName());
        RangerPictureSelectorActivity.PicItem item = new RangerPictureSelectorActivity.PicItem();
        item.uri = file.getPath();
        ArrayList<RangerPictureSelectorActivity.PicItem> picList = new ArrayList<>();
        picList.add(item);
        // The result carries a list of one PicItem whose uri is the file path under the picList
        // extra; the scanner decodes that image and opens the goods route with goods_id 12.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picList", picList));
        Intent goods = shadowOf(scanner).getNextStartedActivity();
        assertEquals(12, goods.getIntExtra("goods_id", 0));
    }
}

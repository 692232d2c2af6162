/*
 * Hosts a camera screen that decodes QR or bar codes and routes the decoded JSON to either a gas
 * station detail screen or a goods detail screen. onCreate puts a CaptureFragment in the container
 * and wires its decode callback to analyzeCallback. It also sets up the back, flash and gallery
 * buttons and asks for camera permission. A gallery pick goes through selectPhoto and
 * onActivityResult, which decode the chosen file with CodeUtils and route the result the same way.
 * The flash state is held in isOpen together with the right icon, and onResume and onStop both
 * reset them to off.
 */
package com.melriza.wuliu.ui.activity.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ranger.photo.RangerPictureSelectorActivity;
import com.ranger.utils.ELog;
import com.ranger.zxing.activity.CaptureFragment;
import com.ranger.zxing.activity.CodeUtils;
import com.ranger.zxing.camera.CameraManager;
import com.melriza.wuliu.R;
import com.melriza.wuliu.model.ZxingResult;
import com.melriza.wuliu.ui.activity.BaseActivity;
import com.melriza.wuliu.ui.activity.gas.GasStationDetailActivity;
import com.melriza.wuliu.ui.activity.goods.FindGoodsDetailActivity;

import java.util.ArrayList;

public class CaptureActivity extends BaseActivity {
    public static final String TAG = "CaptureActivity";
    ImageView mRightImageView;
    ImageView mSelectImageView;
    //闪光灯是否开启
    boolean isOpen = false;  // 在屏幕上点击手电筒时，改变状态
    /**
     * Request code passed to both camera permission requests made in onCreate.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide left_iv, right_iv, select_iv and fl_zxing_container, since all
        // four are looked up by id right after this.
        setContentView(R.layout.ranger_zxing_camera);

        ImageView mLeftImageView = (ImageView) findViewById(R.id.left_iv);
        mRightImageView = (ImageView) findViewById(R.id.right_iv);
        mSelectImageView = (ImageView) findViewById(R.id.select_iv);
        CaptureFragment captureFragment = new CaptureFragment();
        // 设置扫码解析回调
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

        captureFragment.setCameraInitCallBack(new CaptureFragment.CameraInitCallBack() {
            @Override
            public void callBack(Exception e) {
            }
        });

        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the icon are changed together with the flash, because onResume and
                // onStop read isOpen alone to decide whether the flash needs turning off.
                if (!isOpen) {
                    CameraManager.get().enableFlash();
                    mRightImageView.setImageResource(R.mipmap.zxing_right_hover);
                    isOpen = true;
                } else {
                    CameraManager.get().disableFlash();
                    mRightImageView.setImageResource(R.mipmap.zxing_right);
                    isOpen = false;
                }
            }
        });


        // Before API 23 the permission is granted at install time, so only newer devices check.
        // shouldShowRequestPermissionRationale is false both on the very first request and after
        // the user has blocked further prompts. In those cases a dialog is shown first, and its
        // confirm button makes the same request.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("您需要在设置里打开相机权限。")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            }
        }

        mSelectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears any leftover on state, so flash, icon and flag all start as off when the screen
        // returns.
        if (isOpen) {
            CameraManager.get().disableFlash();
            mRightImageView.setImageResource(R.mipmap.zxing_right);
            isOpen = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turns the flash off while the screen is hidden, for example while the gallery picker is
        // open, and keeps the icon and flag in step.
        if (isOpen) {
            CameraManager.get().disableFlash();
            mRightImageView.setImageResource(R.mipmap.zxing_right);
            isOpen = false;
        }
    }

    /**
     * Parses the decoded text as a ZxingResult. A non-null id opens GasStationDetailActivity with
     * gas_id and gas_ogUid, and a non-null goodsId opens FindGoodsDetailActivity with goods_id.
     * For example, JSON with only goodsId set skips the first branch and opens the goods screen.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            ELog.e(TAG, "-------result:" + result);
            try {
                Gson gson = new Gson();
                ZxingResult model = gson.fromJson(result, ZxingResult.class);
                Intent resultIntent = new Intent();

                // JSON that parses but carries neither id ends the scanner with a failure toast.
                if (model.getId() == null && model.getGoodsId() == null) {
                    finishAnimActivity();
                    toast("扫码失败");
                    return;
                }
                // The two branches are independent. If both id and goodsId are set, both detail
                // screens are started and finish is called twice.
                if (model.getId() != null) {
                    resultIntent.setClass(CaptureActivity.this, GasStationDetailActivity.class);
                    resultIntent.putExtra("gas_name", "油气站详情");
                    resultIntent.putExtra("gas_id", model.getId());
                    resultIntent.putExtra("gas_ogUid", model.getOgUid());
                    startActivity(resultIntent);
                    finish();
                }

                if (model.getGoodsId() != null) {
                    resultIntent.setClass(CaptureActivity.this, FindGoodsDetailActivity.class);
                    resultIntent.putExtra("goods_id", model.getGoodsId());
                    startActivity(resultIntent);
                    finish();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
            CaptureActivity.this.finish();
        }
    };

    //从相册选相片
    private void selectPhoto() {
        // Asks the picker for a single image. Request code 23 is never checked later, because
        // onActivityResult branches on resultCode only.
        Intent intent = new Intent();
        intent.putExtra("road_image_select_num", 1);
        intent.putExtra("sendOrigin", false);

        intent.setClass(this, RangerPictureSelectorActivity.class);
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and the custom code 11 are treated as a successful pick; any other result
        // code is ignored.
        switch (resultCode) {
            case RESULT_OK:
            case 11:
                if (data != null && data.hasExtra("picList")) {
                    // The list is read as a serialized extra and cast unchecked to the picker's
                    // item type.
                    final ArrayList<RangerPictureSelectorActivity.PicItem> picList = (ArrayList<RangerPictureSelectorActivity.PicItem>) data.getSerializableExtra("picList");
                    if (picList != null && picList.size() > 0) {
                        // 解析二维码/条码
                        CodeUtils.analyzeBitmap(Uri.parse("file://" + picList.get(0).uri).getPath(), new CodeUtils.AnalyzeCallback() {
                            @Override
                            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                                try {
                                    Gson gson = new Gson();
                                    ZxingResult model = gson.fromJson(result, ZxingResult.class);

                                    Intent resultIntent = new Intent();

                                    if (model.getId() == null && model.getGoodsId() == null) {
                                        finishAnimActivity();
                                        toast("扫码失败");
                                        return;
                                    }
                                    if (model.getId() != null) {
                                        resultIntent.setClass(CaptureActivity.this, GasStationDetailActivity.class);
                                        resultIntent.putExtra("gas_name", "油气站详情");
                                        resultIntent.putExtra("gas_id", model.getId());
                                        resultIntent.putExtra("gas_ogUid", model.getOgUid());
                                        startActivity(resultIntent);
                                        finish();
                                    }

                                    if (model.getGoodsId() != null) {
                                        resultIntent.setClass(CaptureActivity.this, FindGoodsDetailActivity.class);
                                        resultIntent.putExtra("goods_id", model.getGoodsId());
                                        startActivity(resultIntent);
                                        finish();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    toast("扫码失败");
                                }
                            }

                            @Override
                            public void onAnalyzeFailed() {
                                toast("扫码失败");
                                ELog.e(TAG, "-------onAnalyzeFailed:");
                            }
                        });
                    }
                }
                break;
        }
    }
}

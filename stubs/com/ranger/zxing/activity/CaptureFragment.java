// Stand-in for the in-house com.ranger QR scanner's camera preview (the device's camera): a plain fragment that holds the decode callback.
package com.ranger.zxing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * There is no camera here: the view is an empty dark frame, the camera counts as opened on resume,
 * and a decoded text reaches the app through getAnalyzeCallback(), as the decoder would deliver it.
 */
public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback mAnalyzeCallback;
    private CameraInitCallBack mCameraInitCallBack;

    public interface CameraInitCallBack {
        /** e is null when the camera opened. */
        void callBack(Exception e);
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        mAnalyzeCallback = analyzeCallback;
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return mAnalyzeCallback;
    }

    public void setCameraInitCallBack(CameraInitCallBack cameraInitCallBack) {
        mCameraInitCallBack = cameraInitCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraInitCallBack != null) {
            mCameraInitCallBack.callBack(null);
        }
    }
}

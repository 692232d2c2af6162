// Stand-in for the in-house com.ranger QR scanner's camera manager (the device's camera): the flash calls do nothing here.
package com.ranger.zxing.camera;

public class CameraManager {
    private static final CameraManager sCameraManager = new CameraManager();

    public static CameraManager get() {
        return sCameraManager;
    }

    public void enableFlash() {
    }

    public void disableFlash() {
    }
}

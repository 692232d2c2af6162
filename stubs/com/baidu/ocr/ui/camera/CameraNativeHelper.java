// Stand-in for the Baidu OCR camera UI (the device's camera): no native camera part to release.
package com.baidu.ocr.ui.camera;

public class CameraNativeHelper {

    public static void release() {
    }
}

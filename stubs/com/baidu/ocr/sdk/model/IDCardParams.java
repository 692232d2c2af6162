// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): an ID card request.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * The stand-in reads nothing from the image, so the settings are not kept.
 */
public class IDCardParams {

    public IDCardParams() {
    }

    public void setImageFile(File imageFile) {
    }

    public void setIdCardSide(String idCardSide) {
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageQuality(int imageQuality) {
    }
}

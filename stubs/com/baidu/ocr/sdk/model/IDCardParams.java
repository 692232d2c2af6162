// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): an ID card request.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    private File mImageFile;
    private String mIdCardSide;
    private boolean mDetectDirection;
    private int mImageQuality;

    public IDCardParams() {
    }

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public void setIdCardSide(String idCardSide) {
        mIdCardSide = idCardSide;
    }

    public void setDetectDirection(boolean detectDirection) {
        mDetectDirection = detectDirection;
    }

    public void setImageQuality(int imageQuality) {
        mImageQuality = imageQuality;
    }
}

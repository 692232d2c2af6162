// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): a general request (the vehicle licence).
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {

    private File mImageFile;

    public OcrRequestParams() {
    }

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }
}

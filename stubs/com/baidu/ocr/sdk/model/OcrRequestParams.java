// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): a general request (the vehicle licence).
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {

    public OcrRequestParams() {
    }

    /**
     * The stand-in reads nothing from the image, so the file is not kept.
     */
    public void setImageFile(File imageFile) {
    }
}

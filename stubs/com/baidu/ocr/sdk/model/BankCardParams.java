// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): a bank card request.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class BankCardParams {

    private File mImageFile;

    public BankCardParams() {
    }

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }
}

// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): a general answer, as its JSON text.
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    private final String mJsonRes;

    public OcrResponseResult(String jsonRes) {
        mJsonRes = jsonRes;
    }

    public String getJsonRes() {
        return mJsonRes;
    }
}

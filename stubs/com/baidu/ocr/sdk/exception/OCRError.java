// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): a failed request.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }
}

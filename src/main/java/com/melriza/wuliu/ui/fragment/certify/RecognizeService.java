/*
 * Wraps Baidu OCR's vehicle-license recognition. The image at filePath is sent through the OCR
 * instance for ctx, and the asynchronous reply reaches the ServiceListener as a single string.
 * Success and failure share onResult, so the callback alone does not tell the caller which one
 * happened.
 */
package com.melriza.wuliu.ui.fragment.certify;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

/**
 * Reads a photo with Baidu OCR. The listener gets the reply's JSON text, or the error's message.
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    /**
     * Returns at once; the result arrives later through the listener.
     */
    public static void recVehicleLicense(Context ctx, String filePath, final ServiceListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // An error is delivered through the same method with no flag, so a listener that
                // parses JSON must expect plain text here.
                listener.onResult(error.getMessage());
            }
        });
    }
}

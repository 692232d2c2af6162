// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): answers with the texts that settings or a test give.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

/**
 * There is no recognition cloud. The system properties {@code wuliu.ocr.name},
 * {@code wuliu.ocr.idnumber} and {@code wuliu.ocr.bankcard} hold what is "read" from the image;
 * when they are absent the request fails with an OCRError. Answers are posted on the main looper.
 */
public class OCR {

    public static final String PROPERTY_NAME = "wuliu.ocr.name";
    public static final String PROPERTY_ID_NUMBER = "wuliu.ocr.idnumber";
    public static final String PROPERTY_BANK_CARD = "wuliu.ocr.bankcard";

    private static OCR sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new AccessToken("stand-in-token-" + System.currentTimeMillis()));
            }
        });
    }

    public void recognizeBankCard(BankCardParams params, final OnResultListener<BankCardResult> listener) {
        final String number = System.getProperty(PROPERTY_BANK_CARD);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (number == null) {
                    listener.onError(new OCRError("未识别到银行卡"));
                } else {
                    listener.onResult(new BankCardResult(number));
                }
            }
        });
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        final String name = System.getProperty(PROPERTY_NAME);
        final String idNumber = System.getProperty(PROPERTY_ID_NUMBER);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (name == null && idNumber == null) {
                    listener.onError(new OCRError("未识别到身份证"));
                } else {
                    listener.onResult(new IDCardResult(name == null ? null : new Word(name),
                            idNumber == null ? null : new Word(idNumber)));
                }
            }
        });
    }
}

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
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.Word;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is no recognition cloud. The system properties {@code wuliu.ocr.name},
 * {@code wuliu.ocr.idnumber}, {@code wuliu.ocr.bankcard} and {@code wuliu.ocr.carno}, {@code wuliu.ocr.vin},
 * {@code wuliu.ocr.owner} (a vehicle licence) hold what is "read" from the image;
 * when they are absent the request fails with an OCRError. Answers are posted on the main looper.
 */
public class OCR {

    private static final String PROPERTY_NAME = "wuliu.ocr.name";
    private static final String PROPERTY_ID_NUMBER = "wuliu.ocr.idnumber";
    private static final String PROPERTY_BANK_CARD = "wuliu.ocr.bankcard";
    private static final String PROPERTY_CAR_NO = "wuliu.ocr.carno";
    private static final String PROPERTY_VIN = "wuliu.ocr.vin";
    private static final String PROPERTY_OWNER = "wuliu.ocr.owner";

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

    /** A vehicle licence: the words_result of plate, VIN and owner from the settings; none set is an error. */
    public void recognizeVehicleLicense(OcrRequestParams params, final OnResultListener<OcrResponseResult> listener) {
        final String[][] words = {{"号牌号码", System.getProperty(PROPERTY_CAR_NO)}, {"车辆识别代号", System.getProperty(PROPERTY_VIN)},
                {"所有人", System.getProperty(PROPERTY_OWNER)}};
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    for (String[] word : words) {
                        if (word[1] != null) {
                            result.put(word[0], new JSONObject().put("words", word[1]));
                        }
                    }
                    if (result.length() == 0) {
                        listener.onError(new OCRError("未识别到行驶证"));
                    } else {
                        listener.onResult(new OcrResponseResult(new JSONObject().put("words_result", result).toString()));
                    }
                } catch (JSONException e) {
                    listener.onError(new OCRError(e.getMessage()));
                }
            }
        });
    }
}

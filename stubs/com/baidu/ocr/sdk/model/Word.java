// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): one recognised text.
package com.baidu.ocr.sdk.model;

public class Word {

    private final String mWords;

    public Word(String words) {
        mWords = words;
    }

    @Override
    public String toString() {
        return mWords;
    }
}

// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): a recognised ID card; a field not read is null.
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private final Word mName;
    private final Word mIdNumber;

    public IDCardResult(Word name, Word idNumber) {
        mName = name;
        mIdNumber = idNumber;
    }

    public Word getName() {
        return mName;
    }

    public Word getIdNumber() {
        return mIdNumber;
    }
}

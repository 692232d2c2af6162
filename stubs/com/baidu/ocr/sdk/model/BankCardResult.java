// Stand-in for the Baidu OCR SDK (Baidu's recognition cloud): a recognised bank card.
package com.baidu.ocr.sdk.model;

public class BankCardResult {

    private final String mBankCardNumber;

    public BankCardResult(String bankCardNumber) {
        mBankCardNumber = bankCardNumber;
    }

    public String getBankCardNumber() {
        return mBankCardNumber;
    }
}

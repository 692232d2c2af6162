/*
 * Rejects an edit whose resulting text has more than mDigits characters after its first dot.
 * setDigits returns the filter itself, so the limit can be set where the filter is created.
 */
package com.melriza.wuliu.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for money: refuses an edit that would leave more decimals than setDigits allows.
 */
public class MoneyValueFilter implements InputFilter {
    private int mDigits = 2;

    public MoneyValueFilter setDigits(int digits) {
        mDigits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && result.length() - dot - 1 > mDigits) {
            // Returning the replaced span keeps the old text. For example, with two digits, typing
            // "5" after "1.23" would give three decimals, so nothing changes. Returning null
            // accepts the edit unchanged.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}

package com.melriza.wuliu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.wuliu.R;

/**
 * Top-up of the fuel card from the capital account: the available balance, the amount, the cash
 * back rate and money, the pay password, a confirm view (R.id.car_query) and a cancel view
 * (R.id.car_cancel). Callers set both click listeners.
 */
public class PayCapitalViewDialog extends Dialog {
    private TextView mParExtraTextView;
    private EditText mParNumEditText;
    private TextView mDiscountTextView;
    private TextView mDiscountMoneyTextView;
    private EditText mParMoneyEditText;
    private TextView mCarQueryTextView;
    private TextView mCarCancelTextView;

    public PayCapitalViewDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay_capital);
        mParExtraTextView = (TextView) findViewById(R.id.par_extra);
        mParNumEditText = (EditText) findViewById(R.id.par_num);
        mDiscountTextView = (TextView) findViewById(R.id.discount);
        mDiscountMoneyTextView = (TextView) findViewById(R.id.discount_money);
        mParMoneyEditText = (EditText) findViewById(R.id.par_password);
        mCarQueryTextView = (TextView) findViewById(R.id.car_query);
        mCarCancelTextView = (TextView) findViewById(R.id.car_cancel);
    }

    public TextView getmParExtraTextView() {
        return mParExtraTextView;
    }

    public EditText getmParNumEditText() {
        return mParNumEditText;
    }

    public TextView getDiscountTextView() {
        return mDiscountTextView;
    }

    public TextView getDiscountMoneyTextView() {
        return mDiscountMoneyTextView;
    }

    public EditText getmParMoneyEditText() {
        return mParMoneyEditText;
    }

    public TextView getmCarQueryTextView() {
        return mCarQueryTextView;
    }

    public TextView getmCarCancelTextView() {
        return mCarCancelTextView;
    }
}

package com.melriza.wuliu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.wuliu.R;

/**
 * Payment confirmation for a purchase: the amount, a pay password field, a confirm view
 * (R.id.car_query) and a cancel view (R.id.car_cancel). Callers set both click listeners.
 */
public class PayOilViewDialog extends Dialog {
    private TextView mParInfoTextView;
    private EditText mParPasswordEditText;
    private TextView mCarQueryTextView;
    private TextView mCarCancelTextView;

    public PayOilViewDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay_oil);
        mParInfoTextView = (TextView) findViewById(R.id.par_info);
        mParPasswordEditText = (EditText) findViewById(R.id.par_password);
        mCarQueryTextView = (TextView) findViewById(R.id.car_query);
        mCarCancelTextView = (TextView) findViewById(R.id.car_cancel);
    }

    public TextView getParInfoTextView() {
        return mParInfoTextView;
    }

    public EditText getParPasswordTextView() {
        return mParPasswordEditText;
    }

    public TextView getCarQueryTextView() {
        return mCarQueryTextView;
    }

    public TextView getmCarCancelTextView() {
        return mCarCancelTextView;
    }
}

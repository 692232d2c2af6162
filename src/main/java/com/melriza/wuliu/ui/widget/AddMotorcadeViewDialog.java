package com.melriza.wuliu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.wuliu.R;

/**
 * Asks for the name of a new hired fleet. The caller sets the listeners of the confirm view
 * (R.id.car_query) and the cancel view (R.id.car_cancel).
 */
public class AddMotorcadeViewDialog extends Dialog {
    private EditText mEditText;
    private TextView mCarQueryTextView;
    private TextView mCarCancelTextView;

    public AddMotorcadeViewDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_motorcade);
        mEditText = (EditText) findViewById(R.id.car_edit);
        mCarQueryTextView = (TextView) findViewById(R.id.car_query);
        mCarCancelTextView = (TextView) findViewById(R.id.car_cancel);
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public TextView getmCarQueryTextView() {
        return mCarQueryTextView;
    }

    public TextView getmCarCancelTextView() {
        return mCarCancelTextView;
    }
}

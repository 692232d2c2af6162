/*
 * Inflates the slip layout once and keeps each child view in a field. Callers fill the texts, the
 * weight field and the photo, and attach click listeners, through the getters; the dialog itself
 * reacts to no input.
 */
package com.melriza.wuliu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.ranger.widget.AsyncImageView;

/**
 * A weighing slip: title, net weight, slip date, slip photo and a confirm view. The caller sets
 * the texts and the click listeners of the date (R.id.order_date_tv), the photo
 * (R.id.order_async_image_dialog) and the confirm view (R.id.order_query).
 */
public class OrderPhotoViewDialog extends Dialog {
    private TextView mOrderTitleTextView;
    private TextView mOrderInfoTextView;
    /**
     * The weight is the only editable view, so a caller reads the typed net weight back from it.
     */
    private EditText mOrderWeightEditText;
    private TextView mOrderNameTextView;
    private TextView mOrderDateTextView;
    private AsyncImageView mAsyncImageView;
    private TextView mOrderQueryTextView;

    public OrderPhotoViewDialog(Context context) {
        super(context);
        // The content view must be set before the lookups below, because findViewById searches it
        // and returns null before it exists.
        setContentView(R.layout.dialog_order_photo);
        mOrderTitleTextView = (TextView) findViewById(R.id.order_title_tv);
        mOrderInfoTextView = (TextView) findViewById(R.id.order_info_tv);
        mOrderWeightEditText = (EditText) findViewById(R.id.order_weight_et);
        mOrderNameTextView = (TextView) findViewById(R.id.order_name_tv);
        mOrderDateTextView = (TextView) findViewById(R.id.order_date_tv);
        // The cast throws ClassCastException if the layout holds a different view type under this
        // id.
        mAsyncImageView = (AsyncImageView) findViewById(R.id.order_async_image_dialog);
        mOrderQueryTextView = (TextView) findViewById(R.id.order_query);
    }

    public TextView getmOrderTitleTextView() {
        return mOrderTitleTextView;
    }

    public TextView getOrderInfoTextView() {
        return mOrderInfoTextView;
    }

    public EditText getOrderWeightEditText() {
        return mOrderWeightEditText;
    }

    public TextView getOrderNameTextView() {
        return mOrderNameTextView;
    }

    public TextView getOrderDateTextView() {
        return mOrderDateTextView;
    }

    public AsyncImageView getAsyncImageView() {
        return mAsyncImageView;
    }

    public TextView getmOrderQueryTextView() {
        return mOrderQueryTextView;
    }
}

/*
 * Inflates the notice layout and keeps the title, reason and acknowledge views for callers to
 * fill. The acknowledge view closes the dialog.
 */
package com.melriza.wuliu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melriza.wuliu.R;

/**
 * Notice with a title, a reason and one acknowledge view that closes it.
 */
public class RefuseViewDialog extends Dialog {
    private TextView mTitleTextView;
    private TextView mRefuseReasonTextView;
    private TextView mKnowTextView;

    public RefuseViewDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_refuse);
        mTitleTextView = (TextView) findViewById(R.id.refuse_title);
        mRefuseReasonTextView = (TextView) findViewById(R.id.refuse_reason);
        mKnowTextView = (TextView) findViewById(R.id.refuse_know);
        // A view keeps only one click listener. A caller that sets its own through getKnowTextView
        // replaces this dismissal and must close the dialog itself.
        mKnowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getRefuseReasonTextView() {
        return mRefuseReasonTextView;
    }

    public TextView getKnowTextView() {
        return mKnowTextView;
    }
}

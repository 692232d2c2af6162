package com.melriza.wuliu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melriza.wuliu.R;

/**
 * Prompt with a title, a message, a confirm view (R.id.prompt_query) and a cancel view
 * (R.id.prompt_cancel). Callers set the texts and their own click listeners; cancel dismisses
 * until a caller replaces its listener.
 */
public class PromptViewDialog extends Dialog {
    private TextView mTitleTextView;
    private TextView mContextTextView;
    private TextView mQueryTextView;
    private TextView mCancelTextView;

    public PromptViewDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_prompt);
        mTitleTextView = (TextView) findViewById(R.id.prompt_title);
        mContextTextView = (TextView) findViewById(R.id.prompt_context);
        mQueryTextView = (TextView) findViewById(R.id.prompt_query);
        mCancelTextView = (TextView) findViewById(R.id.prompt_cancel);
        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getPromptTitleTextView() {
        return mTitleTextView;
    }

    public TextView getPromptContextTextView() {
        return mContextTextView;
    }

    public TextView getPromptQueryTextView() {
        return mQueryTextView;
    }

    public TextView getPromptCancelTextView() {
        return mCancelTextView;
    }

    public void hideCancelTextView() {
        mCancelTextView.setVisibility(View.GONE);
    }
}

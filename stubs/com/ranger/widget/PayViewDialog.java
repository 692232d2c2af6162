// Stand-in for the in-house com.ranger widget library: a payment dialog asking for the pay password (confirm id pay_query).
package com.ranger.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayViewDialog extends Dialog {
    private final TextView mPayTextView1;
    private final TextView mPayTextView2;
    private final EditText mEditText;
    private final TextView mPayQueryTextView;

    public PayViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        mPayTextView1 = RangerSelectDialog.addText(layout, 16, null);
        mPayTextView2 = RangerSelectDialog.addText(layout, 22, null);
        mEditText = new EditText(context);
        mEditText.setHint("请输入支付密码");
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        layout.addView(mEditText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPayQueryTextView = RangerSelectDialog.addText(layout, 18, "pay_query");
        mPayQueryTextView.setText("确定");
        setContentView(layout);
    }

    public TextView getmPayTextView1() {
        return mPayTextView1;
    }

    public TextView getmPayTextView2() {
        return mPayTextView2;
    }

    public TextView getmPayQueryTextView() {
        return mPayQueryTextView;
    }

    public EditText getmEditText() {
        return mEditText;
    }
}

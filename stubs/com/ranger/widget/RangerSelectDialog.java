// Stand-in for the in-house com.ranger widget library: a two-choice dialog (ids ranger_select1/2) with a cancel line.
package com.ranger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RangerSelectDialog extends Dialog {
    private final TextView mTextView1;
    private final TextView mTextView2;

    public RangerSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTextView1 = addText(layout, 16, "ranger_select1");
        mTextView2 = addText(layout, 16, "ranger_select2");
        TextView cancel = addText(layout, 16, null);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
    }

    /**
     * A centred line of text for the library's dialogs. idName, when given, is the library's id,
     * which the app's R also holds, so callers can switch on it.
     */
    static TextView addText(LinearLayout layout, int sizeSp, String idName) {
        Context context = layout.getContext();
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(sizeSp);
        textView.setPadding(padding, padding, padding, padding);
        if (idName != null) {
            int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
            textView.setId(id != 0 ? id : View.generateViewId());
        }
        layout.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return textView;
    }

    public TextView getTextView1() {
        return mTextView1;
    }

    public TextView getTextView2() {
        return mTextView2;
    }
}

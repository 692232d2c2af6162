// Stand-in for the in-house com.ranger widget library: a dialog holding one list under an optional title.
package com.ranger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class RangerListViewDialog extends Dialog {
    private final TextView mTitleTextView;
    private final ListView mListView;

    public RangerListViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitleTextView = RangerSelectDialog.addText(layout, 18, null);
        mTitleTextView.setVisibility(View.GONE);
        mListView = new ListView(context);
        layout.addView(mListView, LinearLayout.LayoutParams.MATCH_PARENT, (int) (360 * density));
        setContentView(layout);
    }

    public ListView getListView() {
        return mListView;
    }

    public TextView getListViewTitle() {
        return mTitleTextView;
    }

    public void setTitleShow(boolean show) {
        mTitleTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

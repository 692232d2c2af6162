// Stand-in for the in-house com.ranger widget library: a dialog holding one list under an optional title.
package com.ranger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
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
        mTitleTextView = new TextView(context);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTextSize(18);
        mTitleTextView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        mTitleTextView.setVisibility(View.GONE);
        layout.addView(mTitleTextView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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

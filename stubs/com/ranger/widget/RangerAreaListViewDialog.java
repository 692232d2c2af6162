// Stand-in for the in-house com.ranger widget library: a dialog with side-by-side province, city and county lists.
package com.ranger.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

public class RangerAreaListViewDialog extends Dialog {
    private final ListView mProvinceListView;
    private final ListView mCityListView;
    private final ListView mCountyListView;

    public RangerAreaListViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (360 * context.getResources().getDisplayMetrics().density);
        mProvinceListView = addList(layout, height);
        mCityListView = addList(layout, height);
        mCountyListView = addList(layout, height);
        setContentView(layout);
    }

    private static ListView addList(LinearLayout layout, int height) {
        ListView listView = new ListView(layout.getContext());
        layout.addView(listView, new LinearLayout.LayoutParams(0, height, 1));
        return listView;
    }

    public void setCountyVisibility(boolean visible) {
        mCountyListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ListView getProvinceListView() {
        return mProvinceListView;
    }

    public ListView getCityListView() {
        return mCityListView;
    }

    public ListView getCountyListView() {
        return mCountyListView;
    }
}

// Stand-in for the in-house com.ranger widget library: a GridView that shows all its rows (for use inside a scroll view).
package com.ranger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FrameGridView extends GridView {

    public FrameGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

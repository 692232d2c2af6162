// Stand-in for the in-house com.ranger widget library: a GridView that shows all its rows (for use inside a scroll view).
package com.ranger.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableGridView extends FrameGridView {

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

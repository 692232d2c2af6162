// Stand-in for the Baidu map SDK (a native map renderer): a blank view that holds the BaiduMap and shows its info window.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mBaiduMap = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    public void onDestroy() {
    }
}

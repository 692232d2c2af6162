// Stand-in for the Baidu map SDK (a native map renderer): a view shown over a point of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    private final View mView;

    /**
     * The window's view is shown as a child of the MapView; nothing is drawn, so position and
     * offset are not kept.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        mView = view;
    }

    View getView() {
        return mView;
    }
}

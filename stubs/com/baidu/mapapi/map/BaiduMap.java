// Stand-in for the Baidu map SDK (a native map renderer): keeps the markers and the info window; a test can tap a marker.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private OnMarkerClickListener mOnMarkerClickListener;
    private View mInfoWindowView;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Nothing is drawn, so the type is not kept.
     */
    public void setMapType(int mapType) {
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options) {
            if (option instanceof MarkerOptions) {
                mMarkers.add(new Marker(((MarkerOptions) option).getPosition()));
            }
        }
    }

    /**
     * Nothing is drawn, so there is no camera to move.
     */
    public void setMapStatus(MapStatusUpdate update) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Shows the window's view as a child of the MapView, replacing the one shown before.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindowView = infoWindow.getView();
        mMapView.addView(mInfoWindowView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (mInfoWindowView != null) {
            mMapView.removeView(mInfoWindowView);
            mInfoWindowView = null;
        }
    }

    /**
     * Test hook: the markers added so far, in order.
     */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /**
     * Test hook: taps the marker at this position, as a finger on the map would. Returns the
     * listener's answer, or false when no marker stands there or no listener is set.
     */
    public boolean clickMarker(LatLng position) {
        for (Marker marker : mMarkers) {
            LatLng p = marker.getPosition();
            if (p.latitude == position.latitude && p.longitude == position.longitude) {
                return mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
            }
        }
        return false;
    }
}

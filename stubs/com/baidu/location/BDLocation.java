// Stand-in for the Baidu location SDK (the device's GPS): one location fix.
package com.baidu.location;

public class BDLocation {

    // Double.MIN_VALUE in both coordinates means "no fix", as the callers check.
    private double mLatitude = Double.MIN_VALUE;
    private double mLongitude = Double.MIN_VALUE;

    public BDLocation() {
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }
}

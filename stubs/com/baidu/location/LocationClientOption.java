// Stand-in for the Baidu location SDK (the device's GPS): options of a location client.
package com.baidu.location;

public class LocationClientOption {

    private int mScanSpan;

    public LocationClientOption() {
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}

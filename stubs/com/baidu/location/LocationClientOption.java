// Stand-in for the Baidu location SDK (the device's GPS): options of a location client.
package com.baidu.location;

public class LocationClientOption {

    public LocationClientOption() {
    }

    /**
     * There is no GPS to poll, so the span is not kept.
     */
    public void setScanSpan(int scanSpan) {
    }
}

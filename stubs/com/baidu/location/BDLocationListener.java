// Stand-in for the Baidu location SDK (the device's GPS): receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

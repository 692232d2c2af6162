/*
 * A callback that receives one Baidu location result per call.
 */
package com.melriza.wuliu.common;

import com.baidu.location.BDLocation;

public interface IBDLocationListener {
    void onLocation(BDLocation location);
}

// Stand-in for the Baidu map SDK (a native map renderer): makes map status changes.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate();
    }
}

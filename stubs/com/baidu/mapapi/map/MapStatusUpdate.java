// Stand-in for the Baidu map SDK (a native map renderer): a change of where the map looks.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    private final MapStatus mMapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        mMapStatus = mapStatus;
    }
}

// Stand-in for the Baidu map SDK (a native map renderer): a change of where the map looks.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    MapStatusUpdate() {
    }
}

// Stand-in for the Baidu map SDK (a native map renderer): the image of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}

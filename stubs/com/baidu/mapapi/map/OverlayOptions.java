// Stand-in for the Baidu map SDK (a native map renderer): what can be added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

// Stand-in for the Baidu map SDK (a native map renderer): where the map looks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    private MapStatus() {
    }

    /**
     * Nothing is drawn, so the target is not kept.
     */
    public static class Builder {

        public Builder() {
        }

        public Builder target(LatLng target) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}

// Stand-in for the Baidu map SDK (a native map renderer): where the map looks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    private final LatLng mTarget;

    private MapStatus(LatLng target) {
        mTarget = target;
    }

    public static class Builder {

        private LatLng mTarget;

        public Builder() {
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget);
        }
    }
}

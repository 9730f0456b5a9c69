// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map's own-location layer is
// shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        NORMAL
    }
}

// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre, zoom level, or
// both (to show a set of points).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapStatusUpdate {

    final LatLng target;
    final float zoom;
    final List<LatLng> bounds;

    MapStatusUpdate(LatLng target, float zoom, List<LatLng> bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}

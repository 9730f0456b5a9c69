// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes map status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom, null);
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN, null);
    }

    /** Centres and zooms the map so all points show (used by the route overlay). */
    public static MapStatusUpdate newLatLngBounds(List<LatLng> points) {
        return new MapStatusUpdate(null, Float.NaN, new ArrayList<LatLng>(points));
    }
}

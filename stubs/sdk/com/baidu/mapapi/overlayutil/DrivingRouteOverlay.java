// Stand-in for the driving route overlay of the Baidu map SDK's sample code: draws a driving
// route on a BaiduMap as a line through its steps with a start and an end marker, and reports a
// tap on either marker as a route node click (0 start, 1 end).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    private final List<Marker> nodeMarkers = new ArrayList<Marker>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** The start marker's picture; null draws a plain dot. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The end marker's picture; null draws a plain dot. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public boolean onRouteNodeClick(int index) {
        return false;
    }

    public void addToMap() {
        List<LatLng> points = points();
        baiduMap.addOverlay(new PolylineOptions().points(points));
        nodeMarkers.add((Marker) baiduMap.addOverlay(new MarkerOptions()
                .position(points.get(0)).icon(getStartMarker()).zIndex(10)));
        nodeMarkers.add((Marker) baiduMap.addOverlay(new MarkerOptions()
                .position(points.get(points.size() - 1)).icon(getTerminalMarker()).zIndex(10)));
    }

    public void zoomToSpan() {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(points()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = nodeMarkers.indexOf(marker);
        return index >= 0 && onRouteNodeClick(index);
    }

    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            for (LatLng p : step.getWayPoints()) {
                if (points.isEmpty() || points.get(points.size() - 1) != p) {
                    points.add(p);
                }
            }
        }
        return points;
    }
}

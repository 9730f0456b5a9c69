// Part of the stand-in for the Baidu map SDK's searches (no such class in the SDK): the one city
// the stand-in world knows, 深圳市, and the plain geometry the POI and geocode searches build
// their answers with.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class StandInPlaces {

    public static final String CITY = "深圳市";
    public static final LatLng CITY_CENTRE = new LatLng(22.543, 114.058);
    private static final double CITY_RADIUS = 60000;

    /** Names the direction of the i-th neighbour point (0 is the point itself). */
    public static final String[] SIDES = { "", "东", "南", "西", "北" };

    /** The city a point lies in, or null outside the known city. */
    public static String cityAt(LatLng point) {
        return DistanceUtil.getDistance(point, CITY_CENTRE) <= CITY_RADIUS ? CITY : null;
    }

    /** The centre of a city given with or without its "市", or null for an unknown city. */
    public static LatLng centreOf(String city) {
        return city != null && (CITY.equals(city) || CITY.equals(city + "市")) ? CITY_CENTRE : null;
    }

    /** The point metres away from p towards SIDES[side] (side 0 is p itself). */
    public static LatLng beside(LatLng p, int side, double metres) {
        double north = side == 4 ? metres : (side == 2 ? -metres : 0);
        double east = side == 1 ? metres : (side == 3 ? -metres : 0);
        return offset(p, north, east);
    }

    /** The point north and east metres away from p. */
    public static LatLng offset(LatLng p, double north, double east) {
        double lat = p.latitude + north / 111320.0;
        double lng = p.longitude + east / (111320.0 * Math.cos(Math.toRadians(p.latitude)));
        return new LatLng(lat, lng);
    }
}

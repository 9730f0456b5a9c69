// Stand-in for the Baidu map SDK's PoiSearch: answers keyword searches on the main thread with
// places made from the request: up to five POIs named after the keyword, one at a spot in the
// city fixed by the keyword and four beside it (in a city search), or around the given point
// within the radius (in a nearby search). An empty keyword, or a city the stand-in does not know,
// finds nothing.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        LatLng centre = StandInPlaces.centreOf(option.city);
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        if (centre != null && !isBlank(option.keyword)) {
            // The keyword decides where in the city it lies: 1 to 10 km from the centre, in a
            // direction of its own.
            int hash = option.keyword.hashCode();
            double angle = (hash & 0xffff) / 65536.0 * 2 * Math.PI;
            double distance = 1000 + ((hash >>> 16) % 9000);
            LatLng spot = StandInPlaces.offset(centre, distance * Math.cos(angle), distance * Math.sin(angle));
            addAround(pois, spot, option.keyword, StandInPlaces.CITY, 300);
        }
        deliver(new PoiResult(pois));
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        if (option.location != null && !isBlank(option.keyword)) {
            addAround(pois, option.location, option.keyword, StandInPlaces.cityAt(option.location),
                    option.radius / 2.0);
        }
        deliver(new PoiResult(pois));
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static void addAround(List<PoiInfo> pois, LatLng spot, String keyword, String city, double metres) {
        for (int i = 0; i < StandInPlaces.SIDES.length; i++) {
            PoiInfo poi = new PoiInfo();
            poi.name = i == 0 ? keyword : keyword + "(" + StandInPlaces.SIDES[i] + ")";
            poi.city = city;
            poi.address = (city == null ? "" : city) + keyword + (i + 1) + "号";
            poi.location = StandInPlaces.beside(spot, i, metres);
            pois.add(poi);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private void deliver(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}

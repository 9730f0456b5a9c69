// Stand-in for the Baidu map SDK's GeoCoder: answers a reverse geocode on the main thread with an
// address made from the point: the city it lies in (深圳市 within 60 km of its centre, else
// none) and five places, the point itself and one 150 m to each side, named by their coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.city = StandInPlaces.cityAt(point);
        String city = detail.city == null ? "" : detail.city;
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (int i = 0; i < StandInPlaces.SIDES.length; i++) {
            LatLng at = StandInPlaces.beside(point, i, 150);
            PoiInfo poi = new PoiInfo();
            poi.location = at;
            poi.city = detail.city;
            poi.address = city + String.format(Locale.US, "纬度%.5f 经度%.5f", at.latitude, at.longitude);
            poi.name = String.format(Locale.US, "坐标(%.5f, %.5f)", point.latitude, point.longitude)
                    + (i == 0 ? "" : StandInPlaces.SIDES[i] + "150米");
            pois.add(poi);
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(detail, pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}

// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre and zoom), overlays and
// info window the app sets, places them with a Web Mercator projection, and calls the app's map,
// marker and drag listeners for taps and drags on its MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    private LatLng target = new LatLng(22.543, 114.058);
    private float zoom = 12f;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    private InfoWindow infoWindow;
    private Rect infoWindowBounds;

    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;

    private float downX, downY, grabX, grabY;
    private Marker touchedMarker;
    private boolean moved, dragging;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            fit(update.bounds);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        view.invalidate();
    }

    /**
     * This applies the status at once, whereas the Baidu SDK moves the map to it in an animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
        infoWindowBounds = null;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        infoWindowBounds = null;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The flag and the configuration are only stored, and draw() paints no location layer,
        // whereas the Baidu SDK shows the device's position when this is enabled.
        myLocationEnabled = enabled;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        /**
         * This stub never calls onMapPoiClick: tap() reports only info-window, marker and plain
         * map taps, unlike the Baidu SDK, which calls it when a map POI is tapped.
         */
        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    // ---- projection: Web Mercator, a 256dp world at zoom 0, doubling per zoom level ----

    Context getContext() {
        return view.getContext();
    }

    int dp(float value) {
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }

    private double worldSize(float z) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, z);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double phi = Math.toRadians(Math.max(-85, Math.min(85, lat)));
        return (0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI)) * size;
    }

    private static LatLng fromWorld(double x, double y, double size) {
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / size) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    float[] toScreen(LatLng point) {
        double size = worldSize(zoom);
        return new float[] {
                (float) (worldX(point.longitude, size) - worldX(target.longitude, size) + view.getWidth() / 2.0),
                (float) (worldY(point.latitude, size) - worldY(target.latitude, size) + view.getHeight() / 2.0) };
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize(zoom);
        return fromWorld(worldX(target.longitude, size) + x - view.getWidth() / 2.0,
                worldY(target.latitude, size) + y - view.getHeight() / 2.0, size);
    }

    /** Centres on the points and zooms so they fill about 80% of the view. */
    private void fit(List<LatLng> points) {
        if (points.isEmpty()) {
            return;
        }
        double size = worldSize(0);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (LatLng p : points) {
            double x = worldX(p.longitude, size), y = worldY(p.latitude, size);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        target = fromWorld((minX + maxX) / 2, (minY + maxY) / 2, size);
        int w = view.getWidth() > 0 ? view.getWidth() : dp(360);
        int h = view.getHeight() > 0 ? view.getHeight() : dp(240);
        double scale = Math.min(0.8 * w / Math.max(maxX - minX, 1e-9), 0.8 * h / Math.max(maxY - minY, 1e-9));
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
    }

    // ---- drawing and touch, called by MapView ----

    private List<Overlay> byZIndex() {
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    void draw(Canvas canvas) {
        for (Overlay overlay : byZIndex()) {
            overlay.draw(canvas, this);
        }
        infoWindowBounds = null;
        if (infoWindow != null) {
            Drawable d = infoWindow.bitmap.getDrawable(getContext());
            if (d != null) {
                float[] p = toScreen(infoWindow.position);
                int left = Math.round(p[0] - d.getIntrinsicWidth() / 2f);
                int bottom = Math.round(p[1]) + infoWindow.yOffset;
                infoWindowBounds = new Rect(left, bottom - d.getIntrinsicHeight(), left + d.getIntrinsicWidth(), bottom);
                d.setBounds(infoWindowBounds);
                d.draw(canvas);
            }
        }
    }

    private Marker markerAt(float x, float y) {
        List<Overlay> sorted = byZIndex();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay overlay = sorted.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).bounds(this).contains((int) x, (int) y)) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    boolean onTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            moved = false;
            dragging = false;
            touchedMarker = markerAt(x, y);
            if (touchedMarker != null) {
                float[] p = toScreen(touchedMarker.position);
                grabX = p[0] - x;
                grabY = p[1] - y;
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                moved = true;
            }
            if (moved && !dragging && touchedMarker != null && touchedMarker.draggable) {
                dragging = true;
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(touchedMarker);
                }
            }
            if (dragging) {
                touchedMarker.position = fromScreen(x + grabX, y + grabY);
                view.invalidate();
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDrag(touchedMarker);
                }
            }
            return true;
        case MotionEvent.ACTION_UP:
            Marker marker = touchedMarker;
            touchedMarker = null;
            if (dragging) {
                dragging = false;
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragEnd(marker);
                }
            } else if (!moved) {
                tap(x, y, marker);
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            touchedMarker = null;
            dragging = false;
            return true;
        default:
            return true;
        }
    }

    private void tap(float x, float y, Marker marker) {
        if (infoWindowBounds != null && infoWindowBounds.contains((int) x, (int) y)) {
            if (infoWindow.listener != null) {
                infoWindow.listener.onInfoWindowClick();
            }
        } else if (marker != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}

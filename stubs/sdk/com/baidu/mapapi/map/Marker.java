// Stand-in for the Baidu map SDK's Marker: a picture pinned by its bottom centre to a point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng position;
    final BitmapDescriptor icon;
    final boolean draggable;
    final String title;
    final Bundle extraInfo;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        draggable = options.draggable;
        title = options.title;
        extraInfo = options.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public String getTitle() {
        return title;
    }

    /** Where the marker shows on screen; a marker without a picture is a dot-sized square. */
    Rect bounds(BaiduMap map) {
        float[] p = map.toScreen(position);
        Drawable d = icon == null ? null : icon.getDrawable(map.getContext());
        int size = map.dp(24);
        int w = d == null || d.getIntrinsicWidth() <= 0 ? size : d.getIntrinsicWidth();
        int h = d == null || d.getIntrinsicHeight() <= 0 ? size : d.getIntrinsicHeight();
        int left = Math.round(p[0] - w / 2f);
        int bottom = Math.round(p[1]);
        return new Rect(left, bottom - h, left + w, bottom);
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        Rect r = bounds(map);
        Drawable d = icon == null ? null : icon.getDrawable(map.getContext());
        // A marker with no icon is drawn here as a red dot, unlike the Baidu SDK, which throws an
        // IllegalStateException when such a marker is added.
        if (d != null) {
            d.setBounds(r);
            d.draw(canvas);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 3f, paint);
        }
    }
}

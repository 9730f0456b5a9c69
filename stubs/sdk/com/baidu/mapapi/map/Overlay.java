// Stand-in for the Baidu map SDK's Overlay: something drawn on the map, above overlays of lower
// zIndex.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

    int zIndex;

    abstract void draw(Canvas canvas, BaiduMap map);
}

// Stand-in for the Baidu map SDK's GeoCodeResult: the point found for an address. The app asks
// for no forward geocoding, so the stand-in never makes one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}

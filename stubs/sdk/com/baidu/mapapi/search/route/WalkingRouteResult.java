// Stand-in for the Baidu map SDK's WalkingRouteResult: the app asks for no walking routes, so the
// stand-in never makes one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}

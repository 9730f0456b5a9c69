// Stand-in for the Baidu map SDK's TransitRouteResult: the app asks for no transit routes, so the
// stand-in never makes one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}

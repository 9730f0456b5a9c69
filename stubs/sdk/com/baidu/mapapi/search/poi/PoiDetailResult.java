// Stand-in for the Baidu map SDK's PoiDetailResult: the details of one place. The app asks for no
// details, so the stand-in never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}

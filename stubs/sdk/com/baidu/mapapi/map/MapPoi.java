// Stand-in for the Baidu map SDK's MapPoi: a place label on the base map. The stand-in map draws
// no base map, so none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}

// Stand-in for the Baidu search SDK's PoiInfo: a place found by a search, with its name and position.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public LatLng location;
}

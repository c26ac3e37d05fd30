// Stand-in for the Baidu search SDK's GeoCodeResult: a type only (no forward geocoding is asked for here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
    private GeoCodeResult() {
    }
}

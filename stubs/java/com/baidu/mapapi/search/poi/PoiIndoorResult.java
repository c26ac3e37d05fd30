// Stand-in for the Baidu search SDK's PoiIndoorResult: a type only (no indoor search is made here).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
    private PoiIndoorResult() {
    }
}

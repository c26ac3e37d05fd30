// Stand-in for the Baidu search SDK's PoiDetailResult: a type only (no detail search is made here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
    private PoiDetailResult() {
    }
}

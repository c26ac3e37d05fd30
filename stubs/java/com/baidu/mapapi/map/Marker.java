// Stand-in for the Baidu map SDK's Marker: a type only (the stand-in map draws no markers).
package com.baidu.mapapi.map;

public final class Marker {
    private Marker() {
    }
}

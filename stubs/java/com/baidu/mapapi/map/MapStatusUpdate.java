// Stand-in for the Baidu map SDK's MapStatusUpdate: a new status, or bounds whose centre becomes the map's centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** Bounds keep the current zoom: without a drawn map there is no screen size to fit them to. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus.Builder().target(bounds.getCenter()).zoom(current.zoom).build();
    }
}

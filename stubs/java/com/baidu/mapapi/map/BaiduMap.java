// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre and zoom) and reports load and status changes on the main thread; a marker with a title shows as a label in the map view (clear() removes them), other overlays and the location layer are not drawn.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    /** A new map shows Beijing at city zoom, as the SDK's does. */
    private MapStatus status = new MapStatus.Builder().target(new LatLng(39.915, 116.404)).zoom(12f).build();
    private OnMapStatusChangeListener statusListener;
    private final MapView view;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions && ((MarkerOptions) options).title != null) {
            TextView label = new TextView(view.getContext());
            label.setText(((MarkerOptions) options).title);
            label.setTag(MarkerOptions.class);
            view.addView(label);
        }
    }

    public void clear() {
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i).getTag() == MarkerOptions.class) {
                view.removeViewAt(i);
            }
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /** There is nothing to load: the callback comes once, posted. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        moveTo(update);
    }

    /** The status changes at once; the start, change and finish callbacks follow, posted. */
    private void moveTo(MapStatusUpdate update) {
        final MapStatus from = status;
        final MapStatus to = update.applyTo(status);
        status = to;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(from);
                    statusListener.onMapStatusChange(to);
                    statusListener.onMapStatusChangeFinish(to);
                }
            }
        });
    }
}

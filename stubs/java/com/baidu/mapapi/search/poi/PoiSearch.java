// Stand-in for the Baidu search SDK's PoiSearch: a city search answers, on the main thread, with one place named by the keyword at the location setting (system properties app.lat, app.lng; default 39.915, 116.404).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiInfo poi = new PoiInfo();
        poi.name = option.keyword;
        poi.location = new LatLng(Double.parseDouble(System.getProperty("app.lat", "39.915")),
                Double.parseDouble(System.getProperty("app.lng", "116.404")));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(Collections.singletonList(poi)));
                }
            }
        });
        return true;
    }
}

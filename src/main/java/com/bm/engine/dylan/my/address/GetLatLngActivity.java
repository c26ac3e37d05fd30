/*
 * Lets the user pick a point on a Baidu map and hands its name and bd09ll coordinates back to the
 * calling screen. Init binds the views, reads the "city" extra and calls initMap, which wires up
 * the location client, the POI search, the reverse geocoder and the map-status listener; the
 * location client is started only from onMapLoaded. Three callbacks write the shared
 * mCurrentLat/mCurrentLon pair, and the last one to run wins: the first location fix, the first
 * hit of a keyword search in the city, and reverse geocoding of the map centre after each move
 * ends. The confirm button returns the label text with that pair, and onDestroy stops location
 * updates and nulls bmapView so late fixes are dropped.
 */
package com.bm.engine.dylan.my.address;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.fenrobex.R;

import java.util.List;

/***
 * 获取经纬度
 * */
public class GetLatLngActivity extends BaseFragmentActivity {

    private Button bt_ok;
    private EditText et_searcher;
    private MapView bmapView;
    private TextView tv_address;
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    /**
     * Reverse geocoder that turns the map centre into an address after each map move.
     */
    private GeoCoder mSearch;
    /**
     * City that keyword searches are limited to; it comes from the caller's "city" extra and is
     * read anew for every search.
     */
    private String city;

    @Override
    protected void Init() {
        // The layout must be set before the findViewById calls below, and mBaiduMap must be taken
        // from the MapView before initMap uses it.
        setContentView(R.layout.ac_get_latlng);
        bmapView = (MapView) findViewById(R.id.bmapView);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_searcher = (EditText) findViewById(R.id.et_searcher);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        mBaiduMap = bmapView.getMap();

        city = getIntent().getStringExtra("city");

        initMap();

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns whichever coordinate was written last: the first location fix, the first
                // POI hit or the reverse-geocoded map centre. Both stay 0.0 if none of these has
                // arrived yet.
                intent.putExtra("name", tv_address.getText().toString().trim());
                intent.putExtra("lat", mCurrentLat);
                intent.putExtra("lng", mCurrentLon);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        et_searcher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves non-blank text starts a new city search, and results
                // arrive in onGetPoiResult. Clearing the box returns early, so the last picked
                // point stays.
                String key = et_searcher.getText().toString().trim();
                if(TextUtils.isEmpty(key)) return;
                mPoiSearch.searchInCity((new PoiCitySearchOption())
                        .city(city)
                        .keyword(key));
            }
        });
    }

    /**
     * Creates and configures the location client, geocoder and POI search and registers their
     * listeners, but does not start locating; onMapLoaded does that once the map is ready to be
     * moved.
     */
    private void initMap() {
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms. Only the first fix writes mCurrentLat/mCurrentLon, so a
        // point picked by search or by dragging stays picked.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mBaiduMap.setMyLocationEnabled(true);
        mSearch = GeoCoder.newInstance();
        mPoiSearch = PoiSearch.newInstance();
        //poi监听器
        mPoiSearch
                .setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

                    @Override
                    public void onGetPoiResult(PoiResult result) {
                        // Only the first hit is used: it becomes the picked coordinate and the map
                        // centre at zoom 18. An empty or null list changes nothing.
                        List<PoiInfo> list = result.getAllPoi();
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        mCurrentLat = list.get(0).location.latitude;
                        mCurrentLon = list.get(0).location.longitude;
                        LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(ll).zoom(18.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        // The label shows the POI's name here, while a reverse geocode shows a
                        // full address.
                        String address = list.get(0).name;
                        tv_address.setText(address);
                    }

                    @Override
                    public void onGetPoiDetailResult(PoiDetailResult arg0) {
                    }

                    @Override
                    public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
                    }
                });

        //注册一个反地址编译监听器
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // The address label and the returned coordinates come from the same
                // reverse-geocode result, so the name and the lat/lng always match. A failed lookup
                // has no location and leaves both as they are.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.getLocation() == null) {
                    return;
                }
                String address = reverseGeoCodeResult.getAddress();
                mCurrentLat = reverseGeoCodeResult.getLocation().latitude;
                mCurrentLon = reverseGeoCodeResult.getLocation().longitude;
                tv_address.setText(address);
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {
                // Clearing overlays as a gesture or animation starts removes the previous pin, so
                // at most one pin from the last completed move stays on screen.
                mBaiduMap.clear();
            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {
            }

            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                //获取中心点
                LatLng point = mBaiduMap.getMapStatus().target;
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(point);
                mSearch.reverseGeoCode(reverseGeoCodeOption);
                startJumpAnimation(point);
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Locating starts only after the map has loaded, so the first fix can animate a
                // ready map to the user's position.
                mLocClient.start();
            }
        });


    }

    // 初始化图标
    private void addMarkerInScreenCenter() {
        // Puts the ic_pin marker on the current map centre, the same way startJumpAnimation does
        // for a given point.
        LatLng center = mBaiduMap.getMapStatus().target;

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin);

        OverlayOptions options = new MarkerOptions()
                .position(center).icon(bitmap);

        mBaiduMap.addOverlay(options);
    }

    /**
     * 在指定位置添加图标
     */
    public void startJumpAnimation(LatLng point) {
        // Adds a plain marker at point with no animation; it stays until the next map move clears
        // the overlays.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin);
        OverlayOptions options = new MarkerOptions()
                .position(point).icon(bitmap);
        mBaiduMap.addOverlay(options);
    }

    @Override
    protected void onPause() {
        // The MapView is told about pause and resume so it can suspend and restart its rendering
        // along with the activity.
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        bmapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the view is destroyed, and bmapView is then set to
        // null so any fix still in flight is ignored by the listener's null check.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();

        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.onDestroy();
        bmapView = null;
        super.onDestroy();
    }

    /**
     * Both start at 0.0 and are overwritten by the first fix, by POI hits and by reverse geocodes;
     * the confirm button sends whatever values they hold.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    LocationClient mLocClient;
    private BDLocationListener myListener;

    /**
     * 定位图标
     */
    private float mCurrentAccracy;
    private int mCurrentDirection = 0;
    private MyLocationData locData;

    /**
     * Set to false after the first fix, which limits writing the coordinates and recentring the
     * map to that one fix.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * 定位sdk的监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || bmapView == null)
                return;
            if (isFirstLoc) {
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
            }
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The blue location dot follows every fix, even after the user has moved the map
            // elsewhere.
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                // Cleared before the camera move, so later fixes never pull the map back away from
                // a point the user picked.
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

    }

}

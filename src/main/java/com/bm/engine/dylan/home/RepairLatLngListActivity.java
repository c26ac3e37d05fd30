/*
 * Fetches a list of positions for the logged-in user and shows each one on a Baidu map as a
 * marker. The marker is drawn from an inflated layout that holds the person's avatar and name.
 * initData sends the request, and its success callback drops entries without coordinates. It then
 * passes three index-aligned lists to addMark, which loads each avatar with Glide. Only once an
 * avatar arrives does it add that marker and refit the camera. The map field is set in initViews,
 * which must run before any callback uses it, and MapView follows the activity lifecycle through
 * the overrides at the end.
 */
package com.bm.engine.dylan.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bm.fenrobex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.user.LoginUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 师傅位置
 */

public class RepairLatLngListActivity extends BaseActivity {
    private MapView bmapView;
    private BaiduMap mBaiduMap;

    @Override
    public void initTitleBar() {
        setTitle("师傅位置");
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_repair_latlng;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        bmapView = (MapView) findViewById(R.id.bmapView);
        // Callbacks in addMark draw on this map, so it has to be assigned before the request's
        // response comes back.
        mBaiduMap = bmapView.getMap();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // 请求师傅位置
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .getReapirLonLatList("Serve", "Serve_an_ServeLonLatList", LoginUser.getLoginUser().getUserId(), "100", "1"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // The three lists below stay parallel: index i in each one refers to the
                        // same server entry, and addMark depends on that.
                        List<Map<String, Object>> serve_repair = JsonParse.getList(map, "serve_repair");
                        List<LatLng> list = new ArrayList<>();
                        List<String> avatarlist = new ArrayList<>();
                        List<String> namelist = new ArrayList<>();
                        for (Map<String, Object> m : serve_repair) {
                            double serve_lat = JsonParse.getDouble(m, "serve_lat");
                            double serve_lon = JsonParse.getDouble(m, "serve_lon");
                            // An entry is skipped only when both coordinates are exactly 0. For
                            // example, (0, 0) gets no marker, while (0, 121.5) is still added.
                            if (serve_lat == 0 && serve_lon == 0) {
                                continue;
                            }
                            list.add(new LatLng(serve_lat, serve_lon));
                            avatarlist.add(JsonParse.getString(m, "avatar"));
                            namelist.add(JsonParse.getString(m, "realname"));
                        }
                        // 添加图标
                        addMark(list,avatarlist,namelist);


                    }


                });
    }



    /**
     * Expects all three lists to have the same length and order. If the lists are empty, nothing
     * is added and the camera does not move.
     */
    private void addMark(List<LatLng> latLngs,final List<String> avatarlist,final List<String> namelist){
        final List<Marker> markers = new ArrayList<>();
        // A single builder is shared by the loop and every image callback. Each callback builds
        // bounds from all points included up to the moment it runs.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < latLngs.size(); i++) {
            final LatLng latLng = latLngs.get(i);
            // The point goes into the bounds before its avatar loads, so the camera fit does not
            // depend on the order in which images finish.
            builder.include(latLng);

            try {
                // Each marker gets its own inflated view, so two avatar loads that finish close
                // together never write into the same view.
                final View pop = LayoutInflater.from(mContext).inflate(R.layout.pop, null);
                final ImageView imageView = (ImageView) pop.findViewById(R.id.iv);
                final TextView tv_name = (TextView) pop.findViewById(R.id.tv_name);
                // A copy of the loop index that the anonymous callback can capture, because Java
                // only allows effectively final locals there.
                final int finalI = i;
                SimpleTarget target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        tv_name.setText(namelist.get(finalI));
                        MarkerOptions options = new MarkerOptions()
                                .title(namelist.get(finalI))
                                .icon(BitmapDescriptorFactory.fromView(pop))
                                .position(latLng);
                        // 再地图上添加
                        mBaiduMap.addOverlay(options);
                        // With a single point the bounds shrink to that point. With several
                        // points, each added marker refits the camera to show all of them.
                        LatLngBounds bounds = builder.build();
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));

                    }
                };
                // 头像加载完成后再生成标记
                Glide.with(this).load(avatarlist.get(i)).asBitmap().into(target);
            } catch (Exception e) {
                // An exception here only skips the current entry, and the loop moves on to the
                // next index.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void addListener() {

    }

    @Override
    protected void onResume() {
        // Baidu's MapView must receive the host activity's resume, pause and destroy calls; these
        // three overrides pass them on.
        bmapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }
}

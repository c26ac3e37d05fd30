/*
 * Last step of a three-screen region picker. It receives a SelectedRegion whose province and city
 * are already set and lists the districts under that city. On a tap it stores the district, sets
 * an OK result carrying the whole selection, and closes itself along with the city and province
 * screens. Because the city screen starts it with FORWARD_RESULT, the result set here reaches the
 * activity that started the province screen, not the city screen.
 */
package com.bm.engine.dylan.my.address.selectcity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.app.BaseApplication;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.bean.RegionModel;
import com.bm.engine.ui.mall.bean.SelectedRegion;
import com.bm.engine.ui.mine.adapter.RegionAdapter;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.repair.goods.Urls;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 收货地址-地区
 */
@InjectLayer(R.layout.ac_region)
public class RegionAraeActivity extends BaseFragmentActivity {

    @InjectView
    ListView lvCommon;

    RegionAdapter mAdapter;
    List<RegionModel> mDatas;

    /**
     * Overwritten in Init with the object passed under IntentKey.DATA.
     */
    private SelectedRegion mSelectedRegion = new SelectedRegion();

    // true 时选完市继续选择区/县，false 时选完市即返回
    boolean isAddr = true;

    public void loadData(String regionId){
        OkHttpParam params = new OkHttpParam();
        params.add("regionId", regionId);
        // Asks the service for the children of regionId. On success, the "region_info" list in the
        // response map is parsed into RegionModel items, which replace both mDatas and the
        // adapter's list.
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).provinceCityArea("System", "System_an_GetRegion",regionId)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> data) {
                mDatas = JsonParse.getList(data, "region_info", RegionModel.class);
                mAdapter.setList(mDatas);
            }
        });

    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry responseEntry) {
        super.onNetSuccess(requestCode, responseEntry);
        hideLoading();

        // Only responses tagged with the region-list request code are handled here; any other code
        // gets just the base-class handling.
        if(requestCode == Urls.getSystemRegionList_Code) {
            if (responseEntry.isSuccess()) {
                mDatas = FJson.getObjects(responseEntry.getBody().toString(), RegionModel.class);
            } else {
                showToast(responseEntry.getMsg());
            }
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    @Override
    protected void Init() {
        isAddr = getIntent().getBooleanExtra("IntentKey.KEY", true);
        // Precondition: the caller must supply a SelectedRegion with its city set, because the
        // last step of Init reads the city id without a null check.
        mSelectedRegion = (SelectedRegion) getIntent().getSerializableExtra("IntentKey.DATA");

        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle("区/县");

        mAdapter = new RegionAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object object, int type, int position) {
                // Each tap arrives with the tapped row's object, which must be a RegionModel; the
                // type and position arguments are not used.
                RegionModel data = (RegionModel) object;
                // 设置送货地址
                mSelectedRegion.setAreaRegion(data);

                Intent intent = new Intent();
                intent.putExtra("IntentKey.DATA", mSelectedRegion);
                // The result is set before finishing so it travels back when this screen closes.
                setResult(Activity.RESULT_OK, intent);

                // 选择完成后关闭市、省页面并返回结果
                BaseApplication.getInstance().finishActivity(RegionCityActivity.class);
                BaseApplication.getInstance().finishActivity(RegionProvinceActivity.class);
                finish();
            }
        });
        lvCommon.setAdapter(mAdapter);
        // The district list is keyed by the chosen city's id; for example, a city whose id is
        // "120" leads to a request with regionId "120".
        loadData(mSelectedRegion.getCityRegion().getRegionId());
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // Back finishes this screen without calling setResult, so nothing is returned from this
        // path.
        finish();
    }

}

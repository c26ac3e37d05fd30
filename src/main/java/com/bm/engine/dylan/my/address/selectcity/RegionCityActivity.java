/*
 * Middle step of the region picker. It receives a SelectedRegion with its province set, lists the
 * cities under that province, and records the tapped city. With isAddr true it forwards the
 * selection to the district screen, using FORWARD_RESULT so the final result bypasses this screen.
 * With isAddr false it sets the OK result itself, closes the province screen, and finishes. The
 * flag and the selection move between screens as the IntentKey.KEY and IntentKey.DATA extras.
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
 * 收货地址-城市
 */
@InjectLayer(R.layout.ac_region)
public class RegionCityActivity extends BaseFragmentActivity {

    @InjectView
    ListView lvCommon;

    RegionAdapter mAdapter;
    List<RegionModel> mDatas;

    private SelectedRegion mSelectedRegion;

    // true 时选完市继续选择区/县，false 时选完市即返回
    boolean isAddr = true;

    public void loadData(String regionId){
        OkHttpParam params = new OkHttpParam();
        params.add("regionId", regionId);
        // Fetches the children of regionId. The "region_info" list in a successful response
        // becomes RegionModel items that replace mDatas and the adapter's contents.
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

        if(requestCode == Urls.getSystemRegionList_Code) {
            if (responseEntry.isSuccess()) {
                // A successful region-list response body is parsed into RegionModel objects stored
                // in mDatas; a failed one shows the server's message as a toast.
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
        // Defaults to true, so a caller that omits the flag gets the full province, city and
        // district flow.
        isAddr = getIntent().getBooleanExtra("IntentKey.KEY", true);
        // The intent must carry a SelectedRegion whose province is set, because Init reads its
        // province id with no null check.
        mSelectedRegion = (SelectedRegion) getIntent().getSerializableExtra("IntentKey.DATA");

        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle("市");

        mAdapter = new RegionAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object object, int type, int position) {
                RegionModel data = (RegionModel) object;
                // 设置送货地址
                mSelectedRegion.setCityRegion(data);

                // The same SelectedRegion, now holding both province and city, is what gets sent
                // on. A later tap after coming back replaces the city before it is sent again.
                if (isAddr) {
                    Intent intent = new Intent(RegionCityActivity.this, RegionAraeActivity.class);
                    intent.putExtra("IntentKey.KEY", isAddr);
                    intent.putExtra("IntentKey.DATA", mSelectedRegion);
                    // setFlags replaces any other flags. FORWARD_RESULT makes the district
                    // screen's setResult go to whoever started the province screen. This screen
                    // stays open underneath, so going back from the districts returns here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("IntentKey.DATA", mSelectedRegion);
                    // Only on this path does this screen produce the result itself, and
                    // setAreaRegion is never called here, so no district is chosen by this flow.
                    setResult(Activity.RESULT_OK, intent);

                    // 选择完成后关闭省页面并返回结果
                    BaseApplication.getInstance().finishActivity(RegionProvinceActivity.class);
                    finish();
                }
            }
        });
        lvCommon.setAdapter(mAdapter);
        // Cities are requested with the chosen province's id as the regionId.
        loadData(mSelectedRegion.getProvinceRegion().getRegionId());
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // Back finishes without a result and returns to the province list.
        finish();
    }

}

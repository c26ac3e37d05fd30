/*
 * First step of the region picker. It loads the top-level list by requesting regionId "0". Each
 * tap stores the province in a SelectedRegion and starts the city screen with that selection and
 * the isAddr flag. The screen does not finish itself on a choice; the city or district screen
 * closes it once a final selection is made. FORWARD_RESULT then passes that final result back to
 * whoever started this screen.
 */
package com.bm.engine.dylan.my.address.selectcity;

import android.content.Intent;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 收货地址-省份
 */
@InjectLayer(R.layout.ac_region)
public class RegionProvinceActivity extends BaseFragmentActivity {


    @InjectView
    ListView lvCommon;

    RegionAdapter mAdapter;
    /**
     * Starts as an empty list and is replaced wholesale by each successful load.
     */
    List<RegionModel> mDatas = new ArrayList<>();

    /**
     * Created here rather than read from the intent, because the selection begins on this screen.
     * The same instance is updated on every tap.
     */
    private SelectedRegion mSelectedRegion = new SelectedRegion();
    // true 时选完市继续选择区/县，false 时选完市即返回
    boolean isAddr = true;

    public void loadData(String regionId){
        OkHttpParam params = new OkHttpParam();
        params.add("regionId", regionId);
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

        // A successful region-list response needs no handling here; only a failed one is reported,
        // as a toast with the server's message.
        if(requestCode == Urls.getSystemRegionList_Code && !responseEntry.isSuccess()) {
            showToast(responseEntry.getMsg());
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    @Override
    protected void Init() {
        // Read once and passed on unchanged to the city screen, which decides whether to continue
        // to districts.
        isAddr = getIntent().getBooleanExtra("IntentKey.KEY", true);

        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle("省");

        mAdapter = new RegionAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object object, int type, int position) {
                RegionModel data = (RegionModel) object;
                // 设置送货地址
                mSelectedRegion.setProvinceRegion(data);

                // Tapping another province after coming back overwrites the province in the same
                // object before it is sent again.
                Intent intent = new Intent(RegionProvinceActivity.this, RegionCityActivity.class);
                intent.putExtra("IntentKey.KEY", isAddr);
                intent.putExtra("IntentKey.DATA", mSelectedRegion);
                // setFlags clears any other flags. FORWARD_RESULT hands this screen's result
                // target to the city screen, so this screen's caller receives the final choice.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
            }
        });
        lvCommon.setAdapter(mAdapter);
        loadData("0");
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // Back closes the picker without setting a result here.
        finish();
    }

}

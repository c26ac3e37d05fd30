/*
 * Screen for picking a region at province level. Init reads a boolean extra and sets up the list
 * adapter. Tapping a row stores that region as the province in mSelectedRegion; this screen does
 * not move on by itself. A successful region-list response, identified by its request code, is
 * parsed into mDatas; otherwise the server message is shown.
 */
package com.bm.engine.ui.mine;

import android.widget.ListView;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.bean.RegionModel;
import com.bm.engine.ui.mall.bean.SelectedRegion;
import com.bm.engine.ui.mine.adapter.RegionAdapter;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.repair.goods.Urls;

import java.util.List;

import okhttp3.Call;

/**
 * 选择区域
 */
@InjectLayer(R.layout.ac_region)
public class UserRegionActivity extends BaseFragmentActivity {

    @InjectView
    ListView lvCommon;

    RegionAdapter mAdapter;
    List<RegionModel> mDatas;
    /**
     * Holds the chosen province. Each tap overwrites it.
     */
    private SelectedRegion mSelectedRegion = new SelectedRegion();
    /**
     * Taken from the intent extra, and true when the extra is missing.
     */
    boolean isAddr = true;

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        hideLoading();
        // Only the region-list request code is handled here.
        if (requestCode == Urls.getSystemRegionList_Code) {
            if (entry.isSuccess()) {
                mDatas = FJson.getObjects(entry.getBody().toString(), RegionModel.class);
            } else {
                showToast(entry.getMsg());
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
        // Read before any view setup, defaulting to true.
        isAddr = getIntent().getBooleanExtra("IntentKey.KEY", true);
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_region));
        mAdapter = new RegionAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object o, int index, int type) {
                RegionModel item = (RegionModel) o;
                // Only the province is recorded; nothing else happens on a tap.
                mSelectedRegion.setProvinceRegion(item);
            }
        });
        lvCommon.setAdapter(mAdapter);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}

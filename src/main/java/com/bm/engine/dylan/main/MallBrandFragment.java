/*
 * Shows a grid of brands from the brand endpoint and opens the classify screen for the brand that
 * is tapped. The list is reloaded on every resume and on each pull-down refresh or pull-up load,
 * and the callback ends both refresh indicators when the request finishes. Brand rows stay raw
 * maps held in dataList and drawn by a CommonAdapter. An inherited onNetSuccess branch for the
 * category request code fills a separate typed list through mAdapter instead.
 */
package com.bm.engine.dylan.main;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragment;
import com.bm.engine.dylan.mall.MallClassifyActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.comm.SearchActivity;
import com.bm.engine.ui.mall.adapter.MallAdapter;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.bean.GoodsCategoryModel;
import com.fenrobex.base.repair.goods.Urls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 平价商城界面2
 */

public class MallBrandFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    GridView gvCommon;
    @InjectView(click = "OnClick")
    FrameLayout flSearch;

    MallAdapter mAdapter;
    Handler mHandler;

    private List<GoodsCategoryModel> mDatas = new ArrayList<GoodsCategoryModel>();


    private CommonAdapter<Map<String, Object>> adapter;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    /**
     * Every caller passes false, so no loading dialog is shown; each call fetches the full brand
     * list.
     */
    private void loadDatas(boolean showLoading) {
        Http.with(getContext()).setShowLoadingDialog(showLoading)
                .setObservable(Http.getApiService(ApiService.class).getBrand("Goods", "GetBrand"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnFinish() {
                        stopRefresh();
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // Replaces dataList with the "brand" list and hands it to the adapter
                        // through notifyDataSetChanged(list).
                        dataList = JsonParse.getList(map, "brand");
                        adapter.notifyDataSetChanged(dataList);

                    }
                });

    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry responseEntry) {
        super.onNetSuccess(requestCode, responseEntry);
        switch (requestCode) {
            // Hides loading and stops refresh first, then fills the category list or shows the
            // error message.
            case Urls.getAppGoodsCategoryList_Code:
                hideLoading();
                stopRefresh();
                if (responseEntry.isSuccess()) {
                    mDatas = FJson.getObjects(responseEntry.getBody().toString(), GoodsCategoryModel.class);
                    mAdapter.setList(mDatas);
                } else {
                    showToast(responseEntry.getMsg());
                }
                break;

        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        // Failures also end the loading dialog and both refresh indicators, so neither stays
        // spinning.
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
    }

    @Override
    protected void Init() {
        // Each grid cell shows the brand's "imageUrl" with icon_default as placeholder, and its
        // "brandName".
        adapter = new CommonAdapter<Map<String, Object>>(getContext(), R.layout.it_mall_gridview, dataList) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> bean) {
                holder.setImageUrl(R.id.ivIcon, JsonParse.getString(bean, "imageUrl"), R.drawable.icon_default, R.drawable.icon_default);
                holder.setText(R.id.tvName, JsonParse.getString(bean, "brandName"));
            }
        };

        gvCommon.setAdapter(adapter);
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);

        gvCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is a raw map; its "brandId" string is passed on as the extra of
                // the same name.
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                startActivity(new Intent(getContext(), MallClassifyActivity.class).putExtra("brandId",
                        JsonParse.getString(map, "brandId")));
            }
        });
    }

    @Override
    protected int InitLayer() {
        return R.layout.fg_mall;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the brands, with no dialog, each time the fragment resumes.
        loadDatas(false);
    }

    @Override
    public void OnClick(View view) {
        super.OnClick(view);
        switch (view.getId()) {
            case R.id.flSearch:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("IntentKey.KEY", true);

                startActivity(intent);
                break;

        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        loadDatas(false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        loadDatas(false);
    }

    private void stopRefresh() {
        // Both indicators are ended because either gesture may have started the load.
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

}

/*
 * Shows goods categories in a grid that can be pulled down or up, and opens the category or search
 * screen on tap. Each resume, header pull and footer pull calls loadDatas, which fetches page 1 of
 * the category list and hands the parsed models to mAdapter, replacing what the grid showed.
 * mAdapter must be built by Init before any load returns, because both success paths call setList
 * on it. Every finish or failure path calls stopRefresh, so whichever pull started the load stops
 * spinning.
 */
package com.bm.engine.dylan.main;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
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
import com.fenrobex.base.utils.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *
 * 商城
 *
 */
public class MallFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView(click = "OnClick")
    FrameLayout flSearch;
    @InjectView
    GridView gvCommon;
    MallAdapter mAdapter;
    Handler mHandler;

    /**
     * Starts empty and is replaced, never appended to, by each successful load; the adapter is
     * given the same list.
     */
    private List<GoodsCategoryModel> mDatas = new ArrayList<>();

    /**
     * showDialog only toggles the loading dialog; every caller here passes false, so loads are
     * silent apart from the pull indicators.
     */
    private void loadDatas(boolean showDialog) {
        Http.with(getContext())
                .setShowLoadingDialog(showDialog)
                .setObservable(Http.getApiService(ApiService.class).getCategory("Goods", "GetCategory", 1))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // The "category" array is serialised back to JSON text so FJson can parse
                        // it into GoodsCategoryModel objects.
                        mDatas = FJson.getObjects(JSON.toJSONString(JsonParse.getList(map, "category")), GoodsCategoryModel.class);
                        mAdapter.setList(mDatas);
                    }

                    @Override
                    public void netOnFinish() {
                        // Closes the pull indicators once the request is done.
                        stopRefresh();
                    }
                });
    }

    @Override
    protected void onNetSuccess(int tag, ResponseEntry entry) {
        super.onNetSuccess(tag, entry);
        switch (tag) {
            case Urls.getAppGoodsCategoryList_Code:
                // Loading and refresh are stopped before the success check, so a server-side error
                // still releases the UI before the toast appears.
                hideLoading();
                stopRefresh();
                if (entry.isSuccess()) {
                    mDatas = FJson.getObjects(entry.getBody().toString(), GoodsCategoryModel.class);
                    mAdapter.setList(mDatas);
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
    }

    @Override
    protected int InitLayer() {
        return R.layout.fg_mall;
    }

    @Override
    protected void Init() {
        mAdapter = new MallAdapter(getActivity());
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object data, int type, int position) {
                // Each grid item's data is a GoodsCategoryModel, which goes to
                // MallClassifyActivity under "IntentKey.DATA".
                GoodsCategoryModel model = (GoodsCategoryModel) data;
                Intent intent = new Intent(getActivity(), MallClassifyActivity.class);
                intent.putExtra("IntentKey.DATA", model);
                startActivity(intent);
            }
        });
        gvCommon.setAdapter(mAdapter);
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the tab so the categories stay current.
        loadDatas(false);
    }

    @Override
    public void OnClick(View view) {
        super.OnClick(view);
        if (view.getId() == R.id.flSearch) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("IntentKey.KEY", true);
            startActivity(intent);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Footer load runs the same page-1 request as a header refresh, so the grid is replaced
        // rather than extended.
        loadDatas(false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        loadDatas(false);
    }

    /**
     * Both finish calls are made because loadDatas does not record whether a header or a footer
     * pull started it.
     */
    private void stopRefresh(){
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}

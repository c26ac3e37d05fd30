/*
 * Shows goods categories in a grid, reloads them from the network on each resume and on pull-down
 * or pull-up, and opens the goods list for a tapped category. loadDatas requests the category
 * list, replaces mDatas and hands it to mAdapter, and its finish callback closes both pull
 * indicators through stopRefresh. onNetSuccess and onNetFailure handle replies arriving through
 * the base class, reacting only to the category-list request code. mAdapter is built in Init and
 * must exist before any reply reaches setList.
 */
package com.bm.engine.dylan.mall;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.comm.SearchActivity;
import com.bm.engine.ui.mall.MallListActivity;
import com.bm.engine.ui.mall.adapter.MallAdapter;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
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
 * 商品分类
 */
@InjectLayer(R.layout.fg_mall)
public class MallClassifyActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    GridView gvCommon;
    @InjectView(click = "OnClick")
    FrameLayout flSearch;

    MallAdapter mAdapter;
    Handler mHandler;

    /**
     * Replaced whole on every successful load, never appended to.
     */
    private List<GoodsCategoryModel> mDatas = new ArrayList<>();

    /**
     * 请求列表接口
     */
    private void loadDatas(boolean isRequest) {
        // isRequest only toggles the loading dialog; every caller here passes false, so no dialog
        // appears.
        Http.with(mContext).setShowLoadingDialog(isRequest).setObservable(
                Http.getApiService(ApiService.class).getCategory("Goods", "GetCategory", 1)
        ).setDataListener(new HttpCallBack() {
            @Override
            public void netOnFinish() {
                // Runs when the request ends, so a pull gesture does not leave its indicator
                // spinning.
                stopRefresh();
            }
            @Override
            public void netOnSuccess(Map<String, Object> response) {
                // The "category" array is turned back into a JSON string and parsed into
                // GoodsCategoryModel items.
                mDatas = FJson.getObjects(JSON.toJSONString(JsonParse.getList(response, "category")), GoodsCategoryModel.class);
                mAdapter.setList(mDatas);
            }
        });

    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry result) {
        super.onNetSuccess(requestCode, result);
        // Replies with other request codes get only the base handling.
        if (requestCode == Urls.getAppGoodsCategoryList_Code) {
            hideLoading();
            stopRefresh();
            if (result.isSuccess()) {
                mDatas = FJson.getObjects(result.getBody().toString(), GoodsCategoryModel.class);
                mAdapter.setList(mDatas);
            } else {
                showToast(result.getMsg());
            }
        }
    }

    @Override
    protected void onNetFailure(Call request, Exception e) {

        super.onNetFailure(request, e);
        hideLoading();
        stopRefresh();
    }

    @Override
    protected void Init() {
        mAdapter = new MallAdapter(mContext);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object obj, int type, int position) {
                GoodsCategoryModel data = (GoodsCategoryModel) obj;
                // Reuses this activity's own intent, so every extra it received is passed on to
                // MallListActivity along with the category.
                Intent intent = getIntent().setClass(mContext,MallListActivity.class);
                intent.putExtra("IntentKey.DATA",data);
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

        // Refreshes the grid each time the screen returns to the foreground.
        loadDatas(false);
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.flSearch:
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("IntentKey.KEY", true);
                startActivity(intent);
                break;
        }
    }



    /**
     * A footer load repeats the full request, since no page number is kept; the list is reloaded,
     * not extended.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        //开启刷新
        loadDatas(false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        //开启刷新
        loadDatas(false);
    }

    /**
     * Both finish calls are made because either the header or the footer may have started the
     * refresh.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}

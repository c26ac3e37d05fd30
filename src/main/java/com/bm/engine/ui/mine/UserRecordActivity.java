/*
 * Shows the member's goods browsing history as a paged list with pull-to-refresh and load-more. It
 * uses the same page handling as the other list screens: pageNo and isLastPage are shared by the
 * pull handlers and the callbacks, and a failed later page rolls pageNo back. The right title-bar
 * text clears the whole history on the server through DelDatas, and the local list is emptied only
 * after that succeeds. Tapping a row opens the goods detail screen, passing only the goods id.
 * onNetSuccess also handles browse-list and delete responses that carry request codes.
 */
package com.bm.engine.ui.mine;

import android.content.Intent;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mine.adapter.RecordAdapter;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.bean.GoodsData;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.repair.goods.Urls;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 浏览记录
 */
@InjectLayer(R.layout.ac_listview)
public class UserRecordActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    ListView lvCommon;

    RecordAdapter mAdapter;
    /**
     * Backing list for the adapter. A first-page response replaces the object, so each change is
     * followed by setList.
     */
    private List<GoodsModel> mGoodsDatas = new ArrayList<>();

    /**
     * One-based page to request. It is incremented before a load-more and decremented if that page
     * fails.
     */
    private int pageNo = 1;
    /**
     * Set when the last page held fewer than 10 items. Footer pulls then stop without a request.
     */
    private boolean isLastPage = false;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_mine_record));
        // This text button is what triggers onClickRight, which deletes the history.
        setLayTopRightTv(getResources().getString(R.string.txt_mine_record_empty));
        mAdapter = new RecordAdapter(this, 0);
        lvCommon.setAdapter(mAdapter);
        mAdapter.setList(mGoodsDatas);
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object o, int index, int type) {
                GoodsModel item = (GoodsModel) o;
                Intent intent = new Intent(UserRecordActivity.this, MallDetailsActivity.class);
                // Only the goods id is passed, so the detail screen looks up the goods itself.
                intent.putExtra("IntentKey.KEY", item.getGoodsId());
                startActivity(intent);
            }
        });
        // The first load shows the loading dialog. Pulls pass false.
        loadDatas(true);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        DelDatas();
    }

    private void loadDatas(boolean show) {
        Http.with(mContext).setShowLoadingDialog(show)
                .setObservable(Http.getApiService(ApiService.class).getMyViewList("Cas",
                        "GetMyViewList", LocatData.Init().getMemberId(), pageNo))
                .setDataListener(new HttpCallBack() {
                    // Per-request flag, false unless netOnSuccess ran for this call.
                    boolean loaded;

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // The "list" entry is written back to JSON text and parsed into GoodsModel
                        // objects.
                        List<GoodsModel> list = JSON.parseArray(JSON.toJSONString(JsonParse.getList(map, "list")), GoodsModel.class);
                        loaded = true;
                        // With a page size of 10, 4 items means the last page. Exactly 10 allows
                        // one more pull, which may return 0 items and then set the flag.
                        isLastPage = list.size() < 10;
                        if (pageNo == 1) {
                            // A refresh replaces the whole list, dropping items from earlier
                            // pages.
                            mGoodsDatas = list;
                        } else {
                            mGoodsDatas.addAll(list);
                        }
                        mAdapter.setList(mGoodsDatas);
                    }

                    @Override
                    public void netOnFinish() {
                        // A later page that failed is handed back, so the next pull asks for it
                        // again.
                        stopRefresh();
                        if (!loaded && pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

    /**
     * Deletes all browsing history for the member. pageNo and isLastPage are left unchanged, and
     * only the displayed list is emptied, after success.
     */
    private void DelDatas() {
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).deleteViewList("Cas", "DeleteViewList", LocatData.Init().getMemberId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        mGoodsDatas.clear();
                        mAdapter.setList(mGoodsDatas);
                    }
                });
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        hideLoading();
        switch (requestCode) {
            // Delete result. On success the list is cleared, and on failure the server message is
            // shown.
            case Urls.delAppGoodsBrowse_Code:
                if (entry.isSuccess()) {
                    mGoodsDatas.clear();
                    mAdapter.setList(mGoodsDatas);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            // Browse-list result. Both pull indicators are ended first, whatever the outcome.
            case Urls.getAppGoodsBrowseList_Code:
                stopRefresh();
                if (entry.isSuccess()) {
                    GoodsData data = FJson.getObject(entry.getBody().toString(), GoodsData.class);
                    isLastPage = data.isLastPage();
                    // Clears only when the response says it is the first page, then appends that
                    // page.
                    if (data.isFirstPage()) {
                        mGoodsDatas.clear();
                    }
                    if (data.getList() != null) {
                        mGoodsDatas.addAll(data.getList());
                    } else {
                        // A later page with no list is handed back for the next pull.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                    mAdapter.setList(mGoodsDatas);
                } else {
                    showToast(entry.getMsg());
                    // An error on page 1 empties the list. An error on a later page keeps the
                    // items already loaded.
                    if (pageNo == 1) {
                        mGoodsDatas.clear();
                        mAdapter.setList(mGoodsDatas);
                    }
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
        // A network failure on page 1 empties the list so stale history is not shown.
        if (pageNo == 1) {
            mGoodsDatas.clear();
            mAdapter.setList(mGoodsDatas);
        }
    }

    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // On the last page the footer indicator is ended by hand, because no request follows.
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
            return;
        }
        // Incremented before the request. The callbacks roll it back if the load fails.
        pageNo++;
        loadDatas(false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // A refresh restarts at page 1.
        pageNo = 1;
        loadDatas(false);
    }
}

/*
 * Lists the member's return requests for progress lookup in a pull-to-refresh list. loadDatas
 * posts pageNumber and memberId through the base activity's _PostEntry with
 * getAppGoodsReturnList_Code. onNetSuccess or onNetFailure then update the shared mDatas, pageNo
 * and isLastPage fields. Header pulls restart at page 1, and footer pulls request the next page
 * until the server marks the last one.
 */
package com.bm.engine.ui.myorder;

import android.widget.ListView;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.myorder.adapter.ProgressOrderAdapter;
import com.bm.engine.ui.myorder.bean.ReturnOrderData;
import com.bm.engine.ui.myorder.bean.ReturnOrderModel;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.repair.goods.Urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 售后进度查询
 */
@InjectLayer(R.layout.activity_progress_order)
public class ProgresSelectActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    ListView lvCommon;
    @InjectView
    AbPullToRefreshView abCommon;

    ProgressOrderAdapter mAdapter;
    ArrayList<String> lists = new ArrayList<>();

    private List<ReturnOrderModel> mDatas = new ArrayList<>();

    /**
     * pageNo is the page last requested; every failure path for a later page steps it back by one.
     */
    private int pageNo = 1;
    private boolean isLastPage = false;

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        if (requestCode == Urls.getAppGoodsReturnList_Code) {
            hideLoading();
            stopRefresh();
            if (entry.isSuccess()) {
                ReturnOrderData data = FJson.getObject(entry.getBody().toString(), ReturnOrderData.class);
                // isLastPage comes from the server flag, so footer loads stop exactly when the
                // server says so, without counting rows.
                isLastPage = data.isLastPage();
                // A first page clears old rows before appending, so a header refresh replaces the
                // list instead of duplicating it.
                if (data.isFirstPage()) {
                    mDatas.clear();
                }
                if (data.getList() != null) {
                    mDatas.addAll(data.getList());
                } else {
                    // With pageNo 3 and no list in the body, pageNo goes back to 2, so the next
                    // footer pull asks for page 3 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
                mAdapter.setList(mDatas);
            } else {
                showToast(entry.getMsg());
                // Only a failed first page empties the list, and later pages keep existing rows;
                // a failed later page is handed back, so the next footer load asks for it again.
                if (pageNo == 1) {
                    mDatas.clear();
                    mAdapter.setList(mDatas);
                } else {
                    pageNo--;
                }
            }
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
        // As on error: only a failed first page clears the list, and a failed later page is
        // handed back.
        if (pageNo == 1) {
            mDatas.clear();
            mAdapter.setList(mDatas);
        } else {
            pageNo--;
        }
    }

    @Override
    protected void Init() {
        setLayTopTitle("进度查询");
        setLayTopLeftIv(R.drawable.ic_back);
        mAdapter = new ProgressOrderAdapter(this);
        lvCommon.setAdapter(mAdapter);
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        loadDatas(true);
    }

    private void loadDatas(boolean showLoadingDialog) {
        // Only Init passes true, since pull gestures show their own indicator; both result
        // handlers call hideLoading either way.
        if (showLoadingDialog) {
            showLoading("");
        }
        OkHttpParam param = new OkHttpParam();
        param.add("pageNumber", pageNo);
        param.add("memberId", LocatData.Init().getMemberId());

        _PostEntry("/app/goodsReturn/getAppGoodsReturnList", param, Urls.getAppGoodsReturnList_Code);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // When no request is sent, the footer indicator is finished here, since no response will
        // stop it.
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
        } else {
            pageNo++;
            loadDatas(false);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageNo = 1;
        loadDatas(false);
    }
    /**
     * Finishes both indicators, because a response cannot tell whether a header pull or a footer
     * pull started it.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}

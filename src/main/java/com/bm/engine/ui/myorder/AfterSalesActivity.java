/*
 * Shows the member's refund and after-sales requests in a pull-to-refresh list, ten per page. Init
 * wires the adapter, item clicks and pull listeners, then loads page 1; header pulls reset pageNo
 * to 1, and footer pulls advance it unless isLastPage is set. Results arrive either through the
 * Http callback in loadDatas or through onNetSuccess and onNetFailure on the base activity's
 * request path, and both paths write the same mDatas, pageNo and isLastPage fields. Item events
 * open ApplyAfterActivity for the tapped request.
 */
package com.bm.engine.ui.myorder;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.order.ApplyAfterActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.myorder.adapter.ReturnOrderAdapter;
import com.bm.engine.ui.myorder.bean.ReturnOrderData;
import com.bm.engine.ui.myorder.bean.ReturnOrderModel;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.repair.goods.Urls;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 售后
 */
@InjectLayer(R.layout.activity_afterorder)
public class AfterSalesActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView(click = "OnClick")
    TextView tv_help;
    @InjectView(click = "OnClick")
    TextView tv_progress;
    @InjectView
    ListView lvCommon;
    @InjectView
    AbPullToRefreshView abCommon;

    ReturnOrderAdapter mAdapter;

    /**
     * Rows shown by the adapter; every result path replaces, clears or appends to this list and
     * then hands it back to the adapter.
     */
    private List<ReturnOrderModel> mDatas = new ArrayList<>();

    /**
     * pageNo is the 1-based page last requested; failure paths step it back so the same page is
     * asked for again.
     */
    private int pageNo = 1;
    private boolean isLastPage = false;

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        if (requestCode == Urls.getAppShGoodsReturnList_Code) {
            hideLoading();
            stopRefresh();
            if (entry.isSuccess()) {
                ReturnOrderData data = FJson.getObject(entry.getBody().toString(), ReturnOrderData.class);
                isLastPage = data.isLastPage();
                if (data.isFirstPage()) {
                    mDatas.clear();
                }
                if (data.getList() != null) {
                    mDatas.addAll(data.getList());
                } else {
                    // A later page with no list is handed back: with pageNo 3 it returns to 2, so
                    // the next footer load asks for page 3 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
                mAdapter.setList(mDatas);
            } else {
                showToast(entry.getMsg());
                if (pageNo == 1) {
                    mDatas.clear();
                    mAdapter.setList(mDatas);
                }
            }
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
        if (pageNo == 1) {
            mDatas.clear();
            mAdapter.setList(mDatas);
        }
    }

    @Override
    protected void Init() {
        setLayTopTitle("退款/售后");
        setLayTopLeftIv(R.drawable.ic_back);
        mAdapter = new ReturnOrderAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object obj, int position, int cmd) {
                // Position and cmd are ignored, so every item event opens the apply screen with
                // the extras it reads, taken from the request's goods line.
                ReturnOrderModel model = (ReturnOrderModel) obj;
                // Only the first goods line of the request is read for the goods extras.
                GoodsModel goods = model.getOrder_goods().get(0);
                Intent intent = new Intent(AfterSalesActivity.this, ApplyAfterActivity.class);
                intent.putExtra("IntentKey.DATA", model);
                intent.putExtra("orderId", model.getOrderId());
                intent.putExtra("goodsId", goods.getGoodsId());
                intent.putExtra("itemId", goods.getItemId());
                intent.putExtra("goodsName", goods.getGoodsName());
                intent.putExtra("goodNumber", goods.getBuyCount());
                startActivity(intent);
            }
        });
        lvCommon.setAdapter(mAdapter);
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        loadDatas(true);
    }

    /**
     * Only the first load in Init passes true for showLoadingDialog, because pull gestures have
     * their own indicator. Each request asks for 10 items of type all for the current member.
     */
    private void loadDatas(boolean showLoadingDialog) {
        OkHttpParam param = new OkHttpParam();
        param.add("pageNumber", pageNo);
        param.add("memberId", LocatData.Init().getMemberId());

        Http.with(mContext)
                .setShowLoadingDialog(showLoadingDialog)
                .setObservable(Http.getApiService(ApiService.class).returnGoodsList("Order", "Order_an_ReturnGoodsList",
                        LocatData.Init().getMemberId(), "all", 10, pageNo))
                .setDataListener(new HttpCallBack() {
                    // A fresh callback is made for each request, so loaded starts false for every
                    // page.
                    boolean loaded;

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                        // Both pull indicators stop whether the call succeeded or failed. A later
                        // page that failed is handed back, so the next footer load asks for it
                        // again.
                        stopRefresh();
                        if (!loaded && pageNo > 1) {
                            pageNo--;
                        }
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        List<ReturnOrderModel> list = JsonParse.getList(map, "return_goods_list", ReturnOrderModel.class);
                        loaded = true;
                        // A short page marks the end: 7 rows sets isLastPage, so the next footer
                        // pull only shows a toast. A full final page of 10 leaves it false, so one
                        // more request returns 0 rows and then sets it.
                        isLastPage = list.size() < 10;
                        // Page 1 replaces the list outright, so a header refresh drops the old
                        // rows in the same step that shows the new ones.
                        if (pageNo == 1) {
                            mDatas = list;
                        } else {
                            mDatas.addAll(list);
                        }
                        mAdapter.setList(mDatas);
                    }
                });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        // Help opens a single content page keyed SHBZ; progress opens ProgresSelectActivity.
        switch (v.getId()) {
            case R.id.tv_help:
                JumpUtils.singlePage(this, "售后帮助", "SHBZ");
                break;
            case R.id.tv_progress:
                startActivity(new Intent(this, ProgresSelectActivity.class));
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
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
        // Resetting to 1 makes the success path replace mDatas rather than append to it.
        pageNo = 1;
        loadDatas(false);
    }

    /**
     * Both indicators are finished because any response may end either a header refresh or a
     * footer load.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}

/*
 * Lists the member's orders for one status, ten per page, with pull-to-refresh at the top and
 * load-more at the bottom. Init turns the "flag" extra into a title and status filter, wires the
 * adapter's item events and loads page 1. loadDatas fetches page pageNo and either replaces mDatas
 * (page 1) or appends to it. The header and footer listeners, the callbacks and onResume all share
 * pageNo, isLastPage and mDatas. Item events open the details or pay screens, add the order's
 * goods to the cart again, or confirm receipt or cancel after a dialog. Any change made elsewhere
 * reloads the list from page 1.
 */
package com.bm.engine.dylan.order;

import android.content.Intent;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.buy.ShopCarActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.ShoppingPayActivity;
import com.bm.engine.ui.mall.bean.AgainBuy;
import com.bm.engine.ui.mall.bean.ShopCarIModel;
import com.bm.engine.ui.mall.bean.ShopCarOrderOkModel;
import com.bm.engine.ui.myorder.adapter.OrderAdapter;
import com.bm.engine.ui.myorder.bean.OrderData;
import com.bm.engine.ui.myorder.bean.OrderModel;
import com.bm.engine.utils.DialogUtils;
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
import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 类描述：我的订单
 */
@InjectLayer(R.layout.activity_orderlist)
public class OrderListActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    ListView lvCommon;
    @InjectView
    public AbPullToRefreshView abCommon;
    /**
     * Read from the intent in Init, where 0, 2, 3 and 4 pick a status and a title.
     */
    int flag;
    OrderAdapter mAdapter;
    private List<OrderModel> mDatas = new ArrayList<>();
    /**
     * One-based page counter. The footer raises it before a request, and netOnFinish lowers it
     * again when a later page fails.
     */
    private int pageNo = 1;
    /**
     * Set when a page returns fewer than ten rows, and stops onFooterLoad from asking for more.
     */
    private boolean isLastPage = false;
    private final String TYPE_ALL = "all";
    private final String TYPE_DFK = "payment";
    private final String TYPE_DSH = "received";
    private final String TYPE_DPJ = "evaluated";
    /**
     * Stays "all" for flag 1 or any value the switch in Init does not match.
     */
    private String orderStatus = "all";
    boolean isLoading = false; // 返回页面时是否刷新列表


    /**
     * Asks for page pageNo of this member's orders with status orderStatus, page size 10.
     */
    private void loadDatas(boolean isShow) {
        OkHttpParam addrParams = new OkHttpParam();
        addrParams.add("pageNumber", pageNo);
        addrParams.add("memberId", LocatData.Init().getMemberId());
        addrParams.add("orderStatus", orderStatus);

        Http.with(mContext).setObservable(
                Http.getApiService(ApiService.class).orderList("Order",
                        "Order_an_OrderList", LocatData.Init().getMemberId(), orderStatus, 10, pageNo)).setDataListener(
                new HttpCallBack() {
                    // Per-request flag, set only in netOnSuccess, so netOnFinish can tell whether
                    // this request delivered a page.
                    boolean loaded;

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                        // A later page that failed is handed back, so the next footer load asks
                        // for it again.
                        if (!loaded && pageNo > 1) pageNo--;
                        // Both indicators are ended because the request may have come from either
                        // the header or the footer.
                        stopRefresh();
                    }

                    @Override
                    public void netOnSuccess(
                            Map<String, Object> map) {
                        loaded = true;
                        List<OrderModel> list = JsonParse.getList(
                                map, "order_list", OrderModel.class);
                        // With 23 orders, pages 1 and 2 return 10 rows each and page 3 returns 3,
                        // so only page 3 marks the last page.
                        isLastPage = list.size() < 10;
                        if (pageNo == 1) {
                            // Page 1 swaps in the parsed list object, and later pages append into
                            // that same object.
                            mDatas = list;
                        } else {
                            mDatas.addAll(list);
                        }
                        mAdapter.setList(mDatas);
                    }
                });


    }

    // 确认收货或取消订单
    private void postSubmit(boolean isCancel, String orderIDS) {
        OkHttpParam p = new OkHttpParam();
        p.add("goodsOrder.orderId", orderIDS);
        p.add("goodsOrder.orderStatus", isCancel ? 6 : 4);

        Observable<ResponseBody> ob;
        // Cancelling calls the cancel endpoint with "cancel". Confirming receipt calls the
        // state-update endpoint with "receipt".
        if (isCancel) {
            ob = Http.getApiService(ApiService.class).cancelOrder("Order", "Order_an_CancelOrder", LocatData.Init().getMemberId(), orderIDS, "cancel");
        } else {
            ob = Http.getApiService(ApiService.class).updateOrderState("Order", "Order_an_UpdateOrderState", LocatData.Init().getMemberId(), orderIDS, "receipt");
        }


        Http.with(mContext).setObservable(ob).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> map) {
                // Reloads from page 1 so the changed order moves into its new status.
                pageNo = 1;
                loadDatas(true);
            }
        });

    }

    /**
     * Joins the goods ids and buy counts into two parallel comma-separated strings, for example
     * goods A×2 and B×1 give "A,B" and "2,1".
     */
    private void againBuy(OrderModel model) {
        List<GoodsModel> order_goods = model.getOrder_goods();
        StringBuffer goodsIds = new StringBuffer("");
        StringBuffer buyNums = new StringBuffer("");
        for (int i = 0; i < order_goods.size(); i++) {
            goodsIds.append(order_goods.get(i).getGoodsId());
            buyNums.append(order_goods.get(i).getBuyCount());
            // A comma goes only between entries, never after the last one.
            if (i < order_goods.size() - 1) {
                goodsIds.append(",");
                buyNums.append(",");
            }
        }

        // Hidden again when the cart reply or a network failure arrives.
        showLoading("");

        OkHttpParam addrParams = new OkHttpParam();
        addrParams.add("memberId", LocatData.Init().getMemberId());
        addrParams.add("goodsIds", goodsIds.toString());
        addrParams.add("buyNums", buyNums.toString());

        // The reply comes back in onNetSuccess under againAddGoodsCart_Code.
        _PostEntry("/app/goodsCart/againAddGoodsCart", addrParams, Urls.againAddGoodsCart_Code);
    }

    @Override
    protected void onNetSuccess(int requestID, ResponseEntry entry) {
        super.onNetSuccess(requestID, entry);
        switch (requestID) {

            case Urls.editGoodsOrderInfor_Code: // 取消订单 or 确认收货
                hideLoading();
                if (entry.isSuccess()) {
                    showToast("操作成功");
                    pageNo = 1;
                    loadDatas(true);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            // Parses an OrderData page. The first page clears the rows, and a null order list
            // steps pageNo back so the same page is asked for again.
            case Urls.getGoodsOrderList_Code:
                hideLoading();
                stopRefresh();
                if (entry.isSuccess()) {

                    OrderData data = FJson.getObject(entry.getBody().toString(),
                            OrderData.class);
                    isLastPage = data.isLastPage();
                    if (data.isFirstPage()) {
                        mDatas.clear();
                    }
                    if (data.getGoodsOrderList() != null) {
                        mDatas.addAll(data.getGoodsOrderList());
                    } else {
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                    mAdapter.setList(mDatas);
                } else {
                    showToast(entry.getMsg());
                    // On an error, only page 1 empties the list, so rows already loaded stay
                    // visible.
                    if (pageNo == 1) {
                        mDatas.clear();
                        mAdapter.setList(mDatas);
                    }
                }
                break;
            case Urls.againAddGoodsCart_Code: // 再次购买
                hideLoading();
                if (entry.isSuccess()) {
                    // The cart items are wrapped in AgainBuy and passed to the cart screen with
                    // the KEY extra set to false.
                    List<ShopCarIModel> list = FJson.getObjects(entry.getBody().toString(), ShopCarIModel.class);
                    AgainBuy model = new AgainBuy();
                    model.setList(list);
                    Intent intent = new Intent(this, ShopCarActivity.class);
                    intent.putExtra("IntentKey.KEY", false);
                    intent.putExtra("IntentKey.DATA", model);
                    startActivity(intent);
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
        // A failure while on page 1 leaves an empty list instead of stale rows.
        if (pageNo == 1) {
            mDatas.clear();
            mAdapter.setList(mDatas);
        }
    }

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        // A missing extra gives 0, the awaiting-payment view.
        flag = getIntent().getIntExtra("flag", 0);

        switch (flag) {
            case 0:
                setLayTopTitle("待付款");
                orderStatus = TYPE_DFK;
                break;
            // Keeps the "all" status and sets no title.
            case 1:

                break;
            case 2:
                setLayTopTitle("待收货");
                orderStatus = TYPE_DSH;
                break;
            case 3:
                setLayTopTitle("待评价");
                orderStatus = TYPE_DPJ;
                break;
            case 4:
                setLayTopTitle("全部订单");
                orderStatus = TYPE_ALL;
                break;
        }
        mAdapter = new OrderAdapter(OrderListActivity.this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {

            @Override
            public void onItemEvent(Object item, int type, int position) {
                final OrderModel model = (OrderModel) item;
                // 订单详情
                if (type == OrderAdapter.ITEM_CLICK) {
                    // Marks the list for reload in onResume when the user returns from the details
                    // screen.
                    isLoading = true;
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("IntentKey.KEY", model.getOrderId());
                    startActivity(intent);
                } else if (type == OrderAdapter.ITEM_PAY) {
                    isLoading = true;
                    ShopCarOrderOkModel modelOK = new ShopCarOrderOkModel();
                    modelOK.setOrderId(model.getOrderId());
                    modelOK.setOrderMoney(model.getOrderMoney());
                    modelOK.setOrderNo(model.getOrderNo());
                    Intent intent = new Intent(OrderListActivity.this, ShoppingPayActivity.class);
                    intent.putExtra("IntentKey.DATA", modelOK);
                    startActivity(intent);
                } else if (type == OrderAdapter.ITEM_PJ) {
                    isLoading = true;
                } else if (type == OrderAdapter.ITEM_AGAIN) {
                    // Unlike the other item events, buying again does not mark the list for
                    // reload.
                    againBuy(model);
                } else if (type == OrderAdapter.ITEM_DONE) { //确认收货
                    // postSubmit runs only when the user confirms in the dialog.
                    DialogUtils.dialog_TwoBtn(OrderListActivity.this, "是否确认收货？", new DialogUtils.DialogListener() {

                        @Override
                        public void onDialogClick() {
                            postSubmit(false, model.getOrderId());
                        }
                    });
                } else if (type == OrderAdapter.ITEM_CANCEL) { // 取消订单
                    DialogUtils.dialog_TwoBtn(OrderListActivity.this, "确认取消订单？", new DialogUtils.DialogListener() {
                        @Override
                        public void onDialogClick() {
                            postSubmit(true, model.getOrderId());
                        }
                    });
                }
            }
        });
        lvCommon.setAdapter(mAdapter);
        // This activity handles both pull-to-refresh and load-more through onHeaderRefresh and
        // onFooterLoad.
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);

        // The first load uses page 1 and the status chosen above.
        loadDatas(true);

    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // On the last page no request is sent, so the footer is ended here directly.
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
        } else {
            // The counter goes up before the request, and netOnFinish takes it back if the page
            // does not load.
            pageNo++;
            loadDatas(false);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Going back to page 1 makes the success callback replace the list instead of appending.
        pageNo = 1;
        loadDatas(false);
    }

    /**
     * Ends both the refresh and load-more indicators, whichever one started the request.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoading) {
            // The flag is cleared first, so later resumes reload only after another item event
            // sets it again.
            isLoading = false;
            pageNo = 1;
            loadDatas(true);
        }
    }

}

/*
 * Shows one order, whose id comes from the "IntentKey.KEY" Intent extra, as a list of its goods
 * framed by an inflated header and footer. The header holds the status, order number and receiver;
 * the footer holds amounts and times. Init builds the header and footer, and onResume calls
 * loadDatas, which stores the fetched order in mData and calls notifyView. notifyView fills every
 * text and, depending on the order status, shows the bottom buttons and wires them to cancel, pay,
 * confirm receipt or buy again. Cancel and receipt go through a confirmation dialog to postSubmit,
 * which reloads on success; buy again posts the goods to the cart and opens the cart screen.
 */
package com.bm.engine.dylan.order;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.buy.ShopCarActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.ShoppingPayActivity;
import com.bm.engine.ui.mall.bean.AgainBuy;
import com.bm.engine.ui.mall.bean.ShopCarIModel;
import com.bm.engine.ui.mall.bean.ShopCarOrderOkModel;
import com.bm.engine.ui.myorder.adapter.OrderItemAdapter;
import com.bm.engine.ui.myorder.bean.OrderDetailData;
import com.bm.engine.utils.DialogUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.repair.goods.Urls;
import com.fenrobex.base.utils.LocatData;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 订单详情
 */
@InjectLayer(R.layout.activity_orderdetails)
public class OrderDetailsActivity extends BaseFragmentActivity {
    /**
     * These are the labels for the two bottom buttons (cancel order, pay now, confirm receipt,
     * review, buy again). notifyView picks among them by order status.
     */
    public final String cancel = "取消订单",
            pay = "立即支付",
            sh = "确认收货",
            pj = "评价",
            again = "再次购买";
    /**
     * This is the order id from the Intent. It is sent with every order request, and it is null if
     * the extra is missing.
     */
    String _ID;
    /**
     * Holds the most recently loaded order. It is null until a load succeeds, and notifyView
     * returns early while it is.
     */
    private OrderDetailData mData;
    @InjectView
    private ListView lvOrderDetail;
    @InjectView
    TextView tvOrderMoney, tvCount;
    /**
     * 底部的view
     */
    private RelativeLayout rlOrderTime;//下单时间
    /**
     * These footer views are found in initBottomView, so they stay null until Init has run.
     */
    private RelativeLayout rlPayTime; //付款时间
    private RelativeLayout rlDoneTime;//成交时间
    private TextView tvFreightMoney; //运费
    private TextView tvUseIntegral;   // 使用积分
    private TextView tvUseBalance; //使用余额
    private TextView tvGoodsMoney; //商品金额
    private TextView tvOrderTime; //下单时间
    private TextView tvPayTime; //付款时间
    private TextView tvDoneTime;//成交时间
    /**
     * 头部的view
     */
    private TextView tvOrderStates; //订单状态
    /**
     * These header views are found in initTopView and are refreshed on each notifyView.
     */
    private TextView tvOrderNo; //订单编号
    private TextView tvReceiverName;//收货人
    private TextView tvReceiverPhone; //收货人手机号
    private TextView tvReceiverAddress; //收货人地址

    @InjectView(click = "OnClick")
    TextView tvOrderDetailLeft, tvOrderDetailRight;

    /**
     * 取消订单
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The order is cancelled only after the user confirms the dialog; dismissing it does
            // nothing.
            DialogUtils.dialog_TwoBtn(OrderDetailsActivity.this, "确认取消订单？", new DialogUtils.DialogListener() {
                @Override
                public void onDialogClick() {
                    postSubmit(true);
                }
            });
        }
    };
    /**
     * 收货
     */
    private View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Receipt is confirmed only after the user confirms the dialog.
            DialogUtils.dialog_TwoBtn(OrderDetailsActivity.this, "是否确认收货？", new DialogUtils.DialogListener() {
                @Override
                public void onDialogClick() {
                    postSubmit(false);
                }
            });
        }
    };
    /**
     * 再次购买
     */
    private View.OnClickListener againListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            againBuy();
        }
    };
    /**
     * 付款
     */
    private View.OnClickListener payListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies the loaded order's id, amount and number into the model that
            // ShoppingPayActivity reads. This listener is attached only by notifyView, which runs
            // only after mData is set.
            OrderDetailData mOrder = mData;
            //跳转购物支付界面
            ShopCarOrderOkModel model = new ShopCarOrderOkModel();
            model.setOrderId(mOrder.getOrderId());
            model.setOrderMoney(mOrder.getOrderMoney());
            model.setOrderNo(mOrder.getOrderNo());
            Intent intent = new Intent(OrderDetailsActivity.this, ShoppingPayActivity.class);
            intent.putExtra("IntentKey.DATA", model);
            startActivity(intent);
        }
    };
    /**
     * 评价
     */
    private View.OnClickListener pjListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };


    /**
     * This method is public because ApplyAfterActivity calls it after a successful submit. The
     * response's "order_info" map is serialized back to JSON and parsed into OrderDetailData,
     * replacing mData before the view is redrawn.
     */
    public void loadDatas() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("orderId", _ID);
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class)
                .orderInfo(
                        "Order",
                        "Order_an_OrderInfo",
                        LocatData.Init().getMemberId(),
                        _ID
                )).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> object) {
                mData = FJson.getObject(JSON.toJSONString(JsonParse.getMap(object, "order_info")), OrderDetailData.class);
                notifyView();
            }
        });
    }


    /**
     * true cancels the order with the "cancel" action, and false confirms receipt through
     * UpdateOrderState with "receipt". Both share one success handler that reloads the order, so
     * the buttons move to the new status.
     */
    private void postSubmit(boolean isCancel) {
        OkHttpParam o = new OkHttpParam();
        o.add("goodsOrder.orderId", _ID);
        o.add("goodsOrder.orderStatus", isCancel ? 6 : 4);//	status	订单状态
        Observable<ResponseBody> observable;
        if (isCancel) {//取消订单
            observable = Http.getApiService(ApiService.class)
                    .cancelOrder(
                            "Order",
                            "Order_an_CancelOrder",
                            LocatData.Init().getMemberId(),
                            _ID,
                            "cancel"
                    );

        } else {//收货
            observable = Http.getApiService(ApiService.class)
                    .updateOrderState(
                            "Order",
                            "Order_an_UpdateOrderState",
                            LocatData.Init().getMemberId(),
                            _ID,
                            "receipt"
                    );
        }
        Http.with(mContext).setObservable(observable).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> object) {
                showToast("操作成功");
                loadDatas();
            }
        });
    }

    //再次购买
    private void againBuy() {
        // Builds two comma-separated lists in the same order, adding a comma only between items.
        // For example, goods A×2 and B×1 give "A,B" and "2,1", and an empty order gives two empty
        // strings.
        List<GoodsModel> listGoods = mData.getOrder_goods();
        StringBuffer sbGoodsIds = new StringBuffer("");
        StringBuffer sbBuyNum = new StringBuffer("");
        for (int i = 0; i < listGoods.size(); i++) {
            sbGoodsIds.append(listGoods.get(i).getGoodsId());
            sbBuyNum.append(listGoods.get(i).getBuyCount());
            if (i < listGoods.size() - 1) {
                sbGoodsIds.append(",");
                sbBuyNum.append(",");
            }
        }
        // The loading indicator is hidden again in onNetSuccess for the cart code, or in
        // onNetFailure.
        showLoading("");
        OkHttpParam o = new OkHttpParam();
        o.add("memberId", LocatData.Init().getMemberId());
        o.add("goodsIds", sbGoodsIds.toString());
        o.add("buyNums", sbBuyNum.toString());
        // The reply arrives in onNetSuccess under againAddGoodsCart_Code.
        _PostEntry("/app/goodsCart/againAddGoodsCart", o, Urls.againAddGoodsCart_Code);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entity) {
        super.onNetSuccess(requestCode, entity);
        // Responses are dispatched by the request code they were sent with. Each case hides the
        // loading indicator and toasts the server message on failure.
        switch (requestCode) {
            case Urls.getGoodsOrderInfor_Code:// 订单详情
                hideLoading();
                if (entity.isSuccess()) {
                    mData = FJson.getObject(entity.getBody().toString(), OrderDetailData.class);
                    notifyView();
                } else {
                    showToast(entity.getMsg());
                }
                break;
            case Urls.editGoodsOrderInfor_Code:// 修改订单状态
                hideLoading();
                if (entity.isSuccess()) {
                    showToast("操作成功");
                    loadDatas();
                } else {
                    showToast(entity.getMsg());
                }
                break;
            case Urls.againAddGoodsCart_Code:// 再次购买
                hideLoading();
                if (entity.isSuccess()) {
                    // The cart reply is parsed into cart items, wrapped in AgainBuy and passed to
                    // ShopCarActivity with "IntentKey.KEY" set to false.
                    List<ShopCarIModel> list = FJson.getObjects(entity.getBody().toString(), ShopCarIModel.class);
                    AgainBuy again = new AgainBuy();
                    again.setList(list);
                    Intent buyIntent = new Intent(this, ShopCarActivity.class);
                    buyIntent.putExtra("IntentKey.KEY", false);
                    buyIntent.putExtra("IntentKey.DATA", again);
                    startActivity(buyIntent);
                } else
                    showToast(entity.getMsg());
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The order is reloaded every time the screen becomes visible, so returning from payment
        // or from the after-sales screen shows the current status.
        loadDatas();
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    /**
     * Maps status codes "1" to "6" to labels: pending payment, pending shipment, pending receipt,
     * pending review, completed and cancelled. Any other code gives an empty label, and a null
     * code throws from equals.
     */
    private String getOrderStatusStr(String sta) {
        if (sta.equals("1")) return "待付款";
        if (sta.equals("2")) return "待发货";
        if (sta.equals("3")) return "待收货";
        if (sta.equals("4")) return "待评价";
        if (sta.equals("5")) return "交易完成";
        if (sta.equals("6")) return "交易取消";
        return "";
    }

    /**
     * 刷新view
     */
    private void notifyView() {
        if (null == mData) return;
        OrderDetailData mOrder = mData;
        // A new adapter is created on every refresh because it is built with the current status
        // and order id.
        OrderItemAdapter disAdapter = new OrderItemAdapter(this, mOrder.getOrderStatus()/*订单状态*/, mOrder.getOrderId()/*订单id*/);
        lvOrderDetail.setAdapter(disAdapter);
        disAdapter.setList(mData.getOrder_goods());

        if (mOrder != null) {
            ToolsUtils.setText(tvOrderStates, getOrderStatusStr(mOrder.getOrderStatus()));
            ToolsUtils.setText(tvOrderNo, mOrder.getOrderNo());
            ToolsUtils.setText(tvReceiverName, mOrder.getReceiverName());
            ToolsUtils.setText(tvReceiverPhone, mOrder.getReceiverPhone());
            ToolsUtils.setText(tvReceiverAddress, mOrder.getReceiverAddress());
            // Amounts are parsed with Double.valueOf and formatted to two decimals, so "5" shows
            // as "5.00". A non-numeric amount throws NumberFormatException.
            ToolsUtils.setText(tvFreightMoney, "￥" + String.format("%.2f", Double.valueOf(mOrder.getFreightMoney())));
            ToolsUtils.setText(tvUseIntegral, "-￥" + String.format("%.2f", Double.valueOf(mOrder.getUseIntegral())));
            ToolsUtils.setText(tvUseBalance, "-￥" + String.format("%.2f", Double.valueOf(mOrder.getUseBalance())));
            ToolsUtils.setText(tvGoodsMoney, mOrder.getGoodsMoney());
            ToolsUtils.setText(tvOrderTime, mOrder.getCtime());
            ToolsUtils.setText(tvOrderMoney, String.format("%.2f", Double.valueOf(mOrder.getOrderMoney())));
            ToolsUtils.setText(tvCount, "共" + mOrder.getCount() + "件");

            // Everything status-dependent is hidden first, so a status that matches no case below,
            // such as 4, leaves both buttons and both time rows hidden.
            tvOrderDetailRight.setVisibility(View.GONE);
            tvOrderDetailLeft.setVisibility(View.GONE);
            rlPayTime.setVisibility(View.GONE);
            rlDoneTime.setVisibility(View.GONE);
            // The status string is parsed as an int, so a non-numeric status throws here, after
            // the texts above have already been set.
            switch (Integer.parseInt(mOrder.getOrderStatus())) {
                case 1:
                    tvOrderDetailLeft.setText(cancel);
                    tvOrderDetailRight.setText(pay);
                    tvOrderDetailRight.setVisibility(View.VISIBLE);
                    tvOrderDetailLeft.setVisibility(View.VISIBLE);
                    tvOrderDetailRight.setOnClickListener(payListener);
                    tvOrderDetailLeft.setOnClickListener(cancelListener);
                    break;
                case 2:
                    tvOrderDetailLeft.setText("");
                    tvOrderDetailRight.setText("");
                    // INVISIBLE keeps the buttons' space in the layout, unlike the GONE set above.
                    tvOrderDetailRight.setVisibility(View.INVISIBLE);
                    tvOrderDetailLeft.setVisibility(View.INVISIBLE);
                    rlPayTime.setVisibility(View.VISIBLE);
                    ToolsUtils.setText(tvPayTime, mOrder.getPayTime());
                    break;
                case 3:
                    tvOrderDetailLeft.setText("");
                    tvOrderDetailRight.setText(sh);
                    tvOrderDetailRight.setVisibility(View.VISIBLE);
                    tvOrderDetailLeft.setVisibility(View.INVISIBLE);
                    // Only the right button is shown here, and it is wired to the receipt
                    // confirmation.
                    tvOrderDetailRight.setOnClickListener(doneListener);
                    rlPayTime.setVisibility(View.VISIBLE);
                    ToolsUtils.setText(tvPayTime, mOrder.getPayTime());
                    break;
                // A completed order shows both the pay time and the done time, the latter from
                // getMtime, and offers buy again.
                case 5:
                    tvOrderDetailLeft.setText("");
                    tvOrderDetailRight.setText(again);
                    tvOrderDetailLeft.setVisibility(View.INVISIBLE);
                    tvOrderDetailRight.setVisibility(View.VISIBLE);
                    tvOrderDetailRight.setOnClickListener(againListener);
                    rlPayTime.setVisibility(View.VISIBLE);
                    rlDoneTime.setVisibility(View.VISIBLE);
                    ToolsUtils.setText(tvPayTime, mOrder.getPayTime());
                    ToolsUtils.setText(tvDoneTime, mOrder.getMtime());
                    break;
                // A cancelled order keeps both buttons invisible and its time rows gone.
                case 6:
                    tvOrderDetailLeft.setText("");
                    tvOrderDetailRight.setText("");
                    tvOrderDetailLeft.setVisibility(View.INVISIBLE);
                    tvOrderDetailRight.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    }


    @Override
    protected void Init() {
        _ID = getIntent().getStringExtra("IntentKey.KEY");
        setLayTopTitle("订单详情");
        setLayTopLeftIv(R.drawable.ic_back);
        // The header and footer are added here, before notifyView first sets an adapter; on older
        // Android versions ListView accepts header views only before setAdapter.
        initTopView();
        initBottomView();

    }

    /**
     * 初始化底部的view
     */
    private void initBottomView() {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.item_orderdetailsbettom, null);
        rlOrderTime = (RelativeLayout) bottomView.findViewById(R.id.rlOrderDetailsXDTime);
        rlPayTime = (RelativeLayout) bottomView.findViewById(R.id.rlOrderDetailsFKTime);
        // These rows start out visible, but each notifyView hides them and shows them again only
        // for the statuses that need them.
        rlPayTime.setVisibility(View.VISIBLE);
        rlDoneTime = (RelativeLayout) bottomView.findViewById(R.id.rlOrderDetailsCJTime);
        rlDoneTime.setVisibility(View.VISIBLE);
        tvFreightMoney = (TextView) bottomView.findViewById(R.id.tvFreightMoney);
        tvUseIntegral = (TextView) bottomView.findViewById(R.id.tvUseIntegral);
        tvUseBalance = (TextView) bottomView.findViewById(R.id.tvUseBalance);
        tvGoodsMoney = (TextView) bottomView.findViewById(R.id.tvGoodsMoney);
        tvOrderTime = (TextView) bottomView.findViewById(R.id.tvOrderTime);
        tvPayTime = (TextView) bottomView.findViewById(R.id.tvPayTime);
        tvDoneTime = (TextView) bottomView.findViewById(R.id.tvDoneTime);
        lvOrderDetail.addFooterView(bottomView);
    }

    /**
     * 初始化头部的view
     */
    private void initTopView() {
        View topView = LayoutInflater.from(this).inflate(R.layout.item_orderdetailstop, null);
        tvOrderStates = (TextView) topView.findViewById(R.id.tvOrderStates);
        tvOrderNo = (TextView) topView.findViewById(R.id.tvOrderNo);
        tvReceiverName = (TextView) topView.findViewById(R.id.tvReceiverName);
        tvReceiverPhone = (TextView) topView.findViewById(R.id.tvReceiverPhone);
        tvReceiverAddress = (TextView) topView.findViewById(R.id.tvReceiverAddress);
        lvOrderDetail.addHeaderView(topView);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View view) {
        // Only the left button's id is matched, and it does nothing. The bottom buttons' actions
        // come from the listeners set in notifyView.
        switch (view.getId()) {
            case R.id.tvOrderDetailLeft:
                break;
        }
    }

}

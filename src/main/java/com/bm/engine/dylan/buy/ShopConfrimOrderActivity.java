/*
 * Drives the order confirmation screen, which shows the goods being bought, a shipping address
 * header and a footer for delivery way, invoice, points, balance and totals. Init reads the order
 * model and flags from the intent, builds the header and footer, and calls notifyView. notifyView
 * is the single place where freight, points, balance and the amount due are recomputed. It runs
 * again after each change: a wheel choice, a checkbox click, balance typing or a returned address.
 * postSubmit reads the totals that notifyView last stored and posts the order, then opens the
 * payment screen or the success screen depending on the amount the server returns.
 */
package com.bm.engine.dylan.buy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;

import com.alibaba.fastjson.JSON;
import com.bm.engine.analog.Analogdata;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.my.invoice.InvoiceListActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.ChooseAddressActivity;
import com.bm.engine.ui.mall.ShoppingPayActivity;
import com.bm.engine.ui.mall.ShoppingPaySuccessActivity;
import com.bm.engine.ui.mall.adapter.ConfirmOrdersAdapter;
import com.bm.engine.ui.mall.bean.ShopCarOrderOkModel;
import com.bm.engine.utils.JumpUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.engine.view.wheel.WheelUtils;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.utils.ShopCarOrderModel;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 确认订单
 */
@InjectLayer(R.layout.activity_confrimorder)
public class ShopConfrimOrderActivity extends BaseFragmentActivity {

    // 发票类型
    static final int BILL_COMP = 2;
    /**
     * Values stored in BILL; the field's starting value 1 matches BILL_ONE.
     */
    static final int BILL_ONE = 1;
    // 配送方式
    static final int WAY_KD = 1;
    /**
     * Together with WAY_KD these are held in deliveryWay, and notifyView uses them to pick
     * freight: WAY_KD takes the express price, WAY_TY the consign price, and any other value takes
     * zero.
     */
    static final int WAY_TY = 2;
    static final int WAY_ZT = 3;

    /**
     * Init uses this list directly to add the header and footer and to set the adapter, so the
     * injection must have filled it before Init runs.
     */
    @InjectView
    private ListView lvShoppingConfirmOrders;

    /**
     * Address row in the list header; tapping it opens ChooseAddressActivity with request code
     * 1002.
     */
    private RelativeLayout rlShoppingConfirmOrderAddress;
    /**
     * Fed by notifyView with the cart goods or the single goods list, depending on isShopcar.
     */
    private ConfirmOrdersAdapter adapter;

    /**
     * The annotation routes taps to OnClick, which submits the order.
     */
    @InjectView(click = "OnClick")
    private TextView tvShoppingConfirmOrdersTJDD;

    // 添加订单头部
    LinearLayout ll_addr, ll_addr_null;
    /**
     * Header views, looked up in initAddrView and filled by notifyView from selecteAddr.
     */
    TextView tvAddrName, tvAddrPhone, tvAddrDetail;

    // 添加订单底部
    RelativeLayout rel_choose, rel_bill;
    /**
     * Footer views, looked up in initInforView; notifyView rewrites most of them on every refresh.
     */
    TextView tvBalance, tvIntegral, tv_bill;
    EditText edtMark, edtBalance, edtBill;
    TextView tvGoodsMoney, tvFreightMoney, tvIntegralMoney, tvBalanceMoney;
    /**
     * Unlike the footer views, these two come from the activity layout through injection.
     */
    @InjectView
    TextView tvCount, tvOrderMoney;
    TextView tv_choose_txt;
    /**
     * Its checked state alone decides whether notifyView counts the usable points as a deduction.
     */
    CheckBox ckIntegral;

    /**
     * Rebuilt from tempModel on each notifyView run, so the address returned by the chooser
     * reaches it through tempModel; when it is null, postSubmit refuses to submit.
     */
    ShopCarOrderModel.UserAddressBean selecteAddr;
    /**
     * Comes from the intent; notifyView overwrites its freight value on each run, and when it is
     * null notifyView changes nothing.
     */
    ShopCarOrderModel tempModel;
    // 配送方式 1快递 2同域 3自提
    int deliveryWay = WAY_KD;
    // 发票类型 1 个人 2 单位
    // 不需要发票传 0
    int BILL = 1;
    /**
     * Selects both the list shown by the adapter and the endpoint used by postSubmit.
     */
    boolean isShopcar = false;// 购物车下单为true 直接购买为false
    /**
     * Used only for the notice shown at the end of Init when it is above zero.
     */
    int unSalCount;// 存在 未上架或者库存不足

    /**
     * Expects what 0 with the chosen text in obj. The text is compared with the entries of
     * Analogdata.getChoose(): index 0 gives WAY_KD, index 1 gives WAY_TY, and any other text gives
     * WAY_ZT. notifyView then recomputes freight and the totals.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String str = String.valueOf(msg.obj);
                if (str.equals(Analogdata.getChoose().get(0))) {// 选择配送方式
                    deliveryWay = WAY_KD;
                } else if (str.equals(Analogdata.getChoose().get(1))) {
                    deliveryWay = WAY_TY;
                } else {
                    deliveryWay = WAY_ZT;
                }
                notifyView();
            }
        }

        ;
    };
    /**
     * Same scheme for the invoice type: text equal to entry 0 of Analogdata.getBill() gives
     * BILL_ONE, and any other text gives BILL_COMP, followed by a refresh.
     */
    Handler billHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                String str = String.valueOf(msg.obj);
                if (str.equals(Analogdata.getBill().get(0))) {// "个人""公司"
                    BILL = BILL_ONE;
                } else {
                    BILL = BILL_COMP;
                }
                notifyView();
            }
        }

        ;
    };

    /**
     * Request code for InvoiceListActivity; onActivityResult matches the result on it.
     */
    private final int requestCode_getInvoice = 170;
    /**
     * Replaced only when the invoice screen returns a member_invoice_id extra, and passed to both
     * order endpoints.
     */
    private String member_invoice_id = "0";// 发票抬头 0 代表不需要发票

    /**
     * Uses mIntegral, mBalance, orderMoney and payMoney exactly as the last notifyView left them.
     * Cart orders call Order_an_AddCartOrder with the cart id; direct purchases call
     * Order_an_AddGoodsOrder with the goods id and goods count.
     */
    protected void postSubmit() {// 提交订单
        if (selecteAddr == null) {
            showToast("请选择收货地址");
            return;
        }
        OkHttpParam entity = new OkHttpParam();
        entity.add("receiverName", selecteAddr.getContacterName());// 收货人(地址联系人)
        entity.add("receiverPhone", selecteAddr.getPhone());// 收货手机号(地址联系号码)
        entity.add("receiverAddress", selecteAddr.getAddress_info());// 收货详细地址
        entity.add("orderMoney", orderMoney);// 应付款金额
        entity.add("useIntegral", mIntegral);// 抵扣积分数量
        entity.add("useBalance", mBalance);// 使用余额
        entity.add("deliveryWay", deliveryWay);// 配送方式 1快递 2同域 3自提
        entity.add("invoiceType", BILL);// 发票类型 1 个人 2 单位 不需要发票传 0
        entity.add("invoiceText", billStr);// 发票抬头(收票)
        entity.add("buyerNote", ToolsUtils.getText(edtMark));// 买家留言
        entity.add("memberId", LocatData.Init().getMemberId());
        Observable<ResponseBody> okOb;
        if (isShopcar) {//购物车
            // Joins ids and counts in the same order with commas between items and none at the
            // end. For example, goods 5 x1 and goods 9 x3 give "5,9" and "1,3".
            StringBuffer goodsIds = new StringBuffer("");
            StringBuffer buyNums = new StringBuffer("");
            List<ShopCarOrderModel.GoodsInfoBean> list = tempModel.getCart_goods();
            for (int i = 0; i < list.size(); i++) {
                goodsIds.append(list.get(i).getGoodsId());
                buyNums.append(list.get(i).getBuyCount());
                if (i < list.size() - 1) {
                    goodsIds.append(",");
                    buyNums.append(",");
                }
            }
            entity.add("goodsIds", goodsIds.toString());
            entity.add("buyNums", buyNums.toString());
            // Points are sent both as a count and as money at 100 points per unit, so 2000 points
            // give "20.00" and 0 gives "0.00". Every amount is formatted with two decimals.
            okOb = Http.getApiService(ApiService.class).confirmOrder("Order", "Order_an_AddCartOrder", LocatData.Init().getMemberId(),
                    tempModel.getCartId(), selecteAddr.getAddressId(), String.valueOf(mIntegral),
                    new DecimalFormat("0.00").format(mBalance), String.valueOf(deliveryWay),
                    ToolsUtils.getText(edtMark), member_invoice_id,
                    new DecimalFormat("0.00").format(mIntegral != 0 ? mIntegral / 100.0 : 0),
                    new DecimalFormat("0.00").format(Double.parseDouble(tempModel.getFreightMoney())),
                    new DecimalFormat("0.00").format(Double.valueOf(tempModel.getGoods_price())),
                    new DecimalFormat("0.00").format(orderMoney),
                    new DecimalFormat("0.00").format(payMoney));
        } else {//直接购买
            entity.add("goodsId", tempModel.getGoodsId());
            // Same argument layout as the cart call, but with the goods id in place of the cart id
            // and the goods count appended as the last value.
            okOb = Http.getApiService(ApiService.class).goodsConfirmOrder("Order", "Order_an_AddGoodsOrder", LocatData.Init().getMemberId(),
                    tempModel.getGoodsId(), selecteAddr.getAddressId(), String.valueOf(mIntegral),
                    new DecimalFormat("0.00").format(mBalance), String.valueOf(deliveryWay),
                    ToolsUtils.getText(edtMark), member_invoice_id,
                    new DecimalFormat("0.00").format(mIntegral != 0 ? mIntegral / 100.0 : 0),
                    new DecimalFormat("0.00").format(Double.valueOf(tempModel.getFreightMoney())),
                    new DecimalFormat("0.00").format(Double.valueOf(tempModel.getGoods_price())),
                    new DecimalFormat("0.00").format(orderMoney),
                    new DecimalFormat("0.00").format(payMoney),
                    String.valueOf(tempModel.getGoodsNum()));
        }
        // The success map is serialized back to JSON with fastjson and parsed into
        // ShopCarOrderOkModel to read the order id, number and amount.
        Http.with(mContext).setObservable(okOb)
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        ShopCarOrderOkModel tempOrderOkModel = FJson.getObject(JSON.toJSONString(map), ShopCarOrderOkModel.class);
                        // This local shadows the field; the amount returned by the server decides
                        // the next screen, not the amount computed here.
                        double orderMoney = Double.valueOf(tempOrderOkModel.getOrderMoney());// 支付金额
                        tempOrderId = tempOrderOkModel.getOrderId();// 订单Id
                        tempOrderNo = tempOrderOkModel.getOrderNo();
                        // If the cart screen is still held by AppManager, its list is reloaded so
                        // that it reflects the placed order.
                        ShopCarActivity shopCarActivity = (ShopCarActivity) AppManager.getAppManager().getActivity(ShopCarActivity.class);
                        if (shopCarActivity != null) {
                            shopCarActivity.getGoodsCartList();// 更新购物车列表
                        }
                        // Zero or less skips payment. Otherwise the order model goes to the
                        // payment screen under "IntentKey.DATA", and finish removes this screen so
                        // that back does not return to it.
                        if (orderMoney <= 0) {// 费用为0直接支付成功
                            paySuccess();
                        } else {//去支付，返回支付金额和订单信息
                            Intent intent = new Intent(mContext, ShoppingPayActivity.class);
                            intent.putExtra("IntentKey.DATA", tempOrderOkModel);
                            ShopConfrimOrderActivity.this.startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Runs the base handling, then hides the loading indicator.
     */
    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
    }

    /**
     * Dispatches on Urls request codes. An order response with a zero or lower amount goes to
     * postPayZero with pay way 3, and a higher amount goes to the payment screen. A successful
     * zero payment goes to paySuccess. Any failed response shows the server message.
     */
    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry response) {
        super.onNetSuccess(requestCode, response);
        hideLoading();
        switch (requestCode) {
            case Urls.addGoodsCartOrder_Code://提交订单
                if (response.isSuccess()) {
                    ShopCarOrderOkModel tempOrderOkModel = FJson.getObject(response.getBody().toString(), ShopCarOrderOkModel.class);
                    double orderMoney = Double.valueOf(tempOrderOkModel.getOrderMoney());// 支付金额
                    tempOrderId = tempOrderOkModel.getOrderId();// 订单Id
                    tempOrderNo = tempOrderOkModel.getOrderNo();
                    if (orderMoney <= 0) {//费用为0，直接支付
                        postPayZero(3, tempOrderOkModel.getOrderNo());
                    } else {//去支付页面
                        Intent intent = new Intent(this, ShoppingPayActivity.class);
                        intent.putExtra("IntentKey.DATA", tempOrderOkModel);
                        this.startActivity(intent);
                        finish();
                    }
                } else {
                    showToast(response.getMsg());
                }
                break;
            case Urls.getPayZeroMoney_Code://支付0元
                hideLoading();
                if (response.isSuccess()) {
                    paySuccess();
                } else {
                    showToast(response.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the order id and number stored from the order response, with a fixed pay type, then
     * finishes this screen.
     */
    protected void paySuccess() {//支付成功
        showToast("支付成功");
        Intent intent = new Intent(this, ShoppingPaySuccessActivity.class);
        intent.putExtra("IntentKey.KEY", tempOrderId);
        intent.putExtra("orderNo", tempOrderNo);
        intent.putExtra("payType", "其他");
        this.startActivity(intent);
        finish();
    }

    /**
     * Builds the zero-payment parameters from the order number and the given pay way.
     */
    private void postPayZero(int key, String orderNo) {//支付为0元接口
        OkHttpParam entity = new OkHttpParam();
        entity.add("orderNo", orderNo);
        entity.add("payWay", key);
    }

    /**
     * The model arrives under "IntentKey.DATA", the cart flag under "IntentKey.KEY" (false,
     * meaning direct purchase, when absent), and the removed count under "IntentKey.FLAG" (0 when
     * absent).
     */
    @Override
    protected void Init() {
        tempModel = (ShopCarOrderModel) getIntent().getSerializableExtra("IntentKey.DATA");
        isShopcar = getIntent().getBooleanExtra("IntentKey.KEY", false);
        unSalCount = getIntent().getIntExtra("IntentKey.FLAG", 0);
        setLayTopTitle("确认订单");
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopRightTv(getResources().getString(R.string.txt_fpxz));//发票选择使用

        // Header and footer must exist before notifyView writes into them. Older ListView versions
        // also require them to be added before setAdapter.
        initAddrView();
        initInforView();

        adapter = new ConfirmOrdersAdapter(this);
        lvShoppingConfirmOrders.setAdapter(adapter);
        // The adapter must already be set, because notifyView calls setList on it.
        notifyView();

        if (unSalCount > 0) {
            showToast("有" + unSalCount + "件商品已下架，已被移除");
        }
    }

    /**
     * Order of work: list, address, goods price, points, balance, count, freight and then totals.
     * The totals come last because they read the points, balance and freight settled above.
     */
    private void notifyView() {
        if (tempModel != null) {
            if (isShopcar) {
                adapter.setList(tempModel.getCart_goods());
            } else {
                adapter.setList(tempModel.getGoods_info());
            }
            // 收货地址
            selecteAddr = tempModel.getUser_address();
            if (selecteAddr == null) {
                ll_addr_null.setVisibility(View.VISIBLE);
                ll_addr.setVisibility(View.GONE);
                billStr = "";
            } else {
                ll_addr.setVisibility(View.VISIBLE);
                ll_addr_null.setVisibility(View.GONE);
                ToolsUtils.setText(tvAddrName, selecteAddr.getContacterName());
                ToolsUtils.setText(tvAddrPhone, selecteAddr.getPhone());
                ToolsUtils.setText(tvAddrDetail, selecteAddr.getAddress_info());
                billStr = selecteAddr.getContacterName();
                ToolsUtils.setText(edtBill, billStr);
            }
            ToolsUtils.setText(tvGoodsMoney, "￥" + new DecimalFormat("0.00").format(Double.valueOf(tempModel.getGoods_price())));
            // The total points arrive as a string and are parsed here. When the block below runs
            // its first branch, it overwrites the label set in this one.
            if (Double.parseDouble(tempModel.getIntegral()) <= 0) {
                ToolsUtils.setText(tvIntegral, "(可用积分为0)");
                // With no points the box cannot be clicked. The branch below makes it clickable
                // again once points are available.
                ckIntegral.setClickable(false);
                mIntegral = 0;
                ToolsUtils.setText(tvIntegralMoney, "-￥0.00");
            }
            // Shows the total points, the usable points and their money value at 100 points per
            // unit. For example, 2000 usable points show "抵扣¥20.0" because a raw double is
            // concatenated.
            if (tempModel.getDeductionIntegral() <= 0) {// 没有可抵扣积分
                ToolsUtils.setText(tvIntegral, "(共" + tempModel.getIntegral() + "积分,可用" + tempModel.getDeductionIntegral() + "积分,抵扣¥" + tempModel.getDeductionIntegral() + ")");
                mIntegral = 0;
                ckIntegral.setChecked(false);
                ToolsUtils.setText(tvIntegralMoney, "-￥0.00");
            } else {// 积分够用
                ToolsUtils.setText(tvIntegral, "(共" + tempModel.getIntegral() + "积分,可用" + tempModel.getDeductionIntegral() + "积分,抵扣¥" + tempModel.getDeductionIntegral() / 100.0 + ")");
                ckIntegral.setClickable(true);
                // When checked, all usable points are applied, so 2000 points show "-￥20.00". When
                // unchecked, none are applied.
                if (ckIntegral.isChecked()) {
                    mIntegral = tempModel.getDeductionIntegral();// 抵扣之后的积分
                    ToolsUtils.setText(tvIntegralMoney, "-￥" + String.format("%.2f", tempModel.getDeductionIntegral() / 100.0));
                } else {
                    mIntegral = 0;
                    ToolsUtils.setText(tvIntegralMoney, "-￥0.00");
                }
            }
            // 使用余额判断
            if (Double.parseDouble(tempModel.getBalance()) == 0) {// 服务端返回余额为0
                ToolsUtils.setText(tvBalance, "(共¥0.00)");
                edtBalance.setEnabled(false);
                ToolsUtils.setText(tvBalanceMoney, "-￥0.00");
            } else {
                // A balance string that does not parse lands in the catch below, which treats it
                // as zero and disables the input.
                try {
                    if (Double.valueOf(tempModel.getBalance()) <= 0) {// 余额小于等于0
                        mBalance = 0;
                        ToolsUtils.setText(tvBalance, "(共¥0.00)");
                        edtBalance.setEnabled(false);
                        ToolsUtils.setText(tvBalanceMoney, "-￥0.00");
                    } else {
                        edtBalance.setEnabled(true);
                        String mStrBalance = edtBalance.getText().toString();
                        // An empty field means no balance is used.
                        if (TextUtils.isEmpty(mStrBalance)) {// 没输入余额
                            mBalance = 0;
                            ToolsUtils.setText(tvBalance, "(共¥" + tempModel.getBalance() + ")");
                            ToolsUtils.setText(tvBalanceMoney, "-￥0.00");
                        } else {// 输入余额会出现的情况

                            // Checks run in this order: a value of zero or less is cleared, a
                            // value above the account balance is rejected, and a value above goods
                            // plus freight is rejected. For example, with balance 50, goods 30 and
                            // freight 10, an entry of 45 passes the first check but is cleared by
                            // the second limit, while 35 is kept. The freight here is the value
                            // stored by the previous refresh, since the delivery-based freight is
                            // set further down.
                            try {
                                // 判断抵现金额是否大于商品价格 运费
                                Double mshangpin = Double.valueOf(tempModel.getGoods_price());
                                Double myunfei = Double.valueOf(tempModel.getFreightMoney());
                                mBalance = Double.valueOf(mStrBalance);
                                if (mBalance <= 0) {
                                    mBalance = 0;
                                    // Clearing the field fires the text watcher, which calls
                                    // notifyView again. That nested run sees empty text and takes
                                    // the no-input branch, so the nesting stops there.
                                    edtBalance.setText("");
                                    ToolsUtils.setText(tvBalance, "(共¥" + tempModel.getBalance() + ")");
                                } else if (mBalance > Double.valueOf(tempModel.getBalance())) {
                                    showToast("抵扣金额不能大于余额");
                                    mBalance = 0;
                                    edtBalance.setText("");
                                    ToolsUtils.setText(tvBalance, "(共¥" + tempModel.getBalance() + ")");
                                } else if (mBalance > (mshangpin + myunfei)) {
                                    showToast("抵扣金额不能大于商品价格");
                                    mBalance = 0;
                                    edtBalance.setText("");
                                    ToolsUtils.setText(tvBalance, "(共¥" + tempModel.getBalance() + ")");
                                } else {
                                    ToolsUtils.setText(tvBalance, "(共¥" + tempModel.getBalance() + ",已抵扣¥" + String.format("%.2f", Double.valueOf(mBalance)) + ")");
                                }
                            } catch (Exception e) {
                                // Any other parsing failure resets the used balance to zero in the
                                // same way.
                                mBalance = 0;
                                edtBalance.setText("");
                                ToolsUtils.setText(tvBalance, "(共¥" + tempModel.getBalance() + ")");
                            }

                            ToolsUtils.setText(tvBalanceMoney, "-￥" + String.format("%.2f", Double.valueOf(mBalance)));
                        }
                    }

                } catch (NumberFormatException e) {
                    mBalance = 0;
                    ToolsUtils.setText(tvBalance, "(共¥0.00)");
                    edtBalance.setEnabled(false);
                    ToolsUtils.setText(tvBalanceMoney, "-￥0.00");
                }
            }
            ToolsUtils.setText(tvCount, "共" + tempModel.getGoodsNum() + "件");
            // 计算运费
            if (deliveryWay == WAY_KD) {//快递运费
                tempModel.setFreightMoney(tempModel.getExpressPrice());
            } else if (deliveryWay == WAY_TY) {//同域运费
                tempModel.setFreightMoney(tempModel.getConsignPrice());
            } else {//自提运费0
                tempModel.setFreightMoney("0");
            }
            ToolsUtils.setText(tvFreightMoney, "￥" + String.format("%.2f", Double.valueOf(tempModel.getFreightMoney())));
            // Goods plus freight before deductions; postSubmit sends this value as orderMoney.
            orderMoney = Double.valueOf(tempModel.getGoods_price()) + Double.valueOf(tempModel.getFreightMoney());
            // The amount due is goods plus freight minus points used (100 points = 1.00) minus
            // balance used. For example, goods 100.00, freight 10.00, points 2000 and balance 30
            // give 60.00. It is then floored at 0.
            payMoney = orderMoney - mIntegral / 100.0 - mBalance;
            if (payMoney <= 0) {
                payMoney = 0;
            }
            ToolsUtils.setText(tvOrderMoney, new DecimalFormat("0.00").format(payMoney));
        }
    }

    /**
     * Set only by notifyView from edtBalance; it is 0 when the field is empty or the entry is
     * rejected.
     */
    double mBalance = 0;
    /**
     * Either 0 or the model's usable points, depending on ckIntegral.
     */
    int mIntegral = 0;

    /**
     * Both are computed at the end of notifyView and read by postSubmit.
     */
    double orderMoney = 0, payMoney = 0;

    /**
     * Inflates the header without a parent and adds it to the list. It must run before the adapter
     * is set.
     */
    private void initAddrView() {// 初始化添加订单头部
        View addrView = LayoutInflater.from(this).inflate(R.layout.item_shoppingconfirmorderstop, null);
        rlShoppingConfirmOrderAddress = (RelativeLayout) addrView.findViewById(R.id.rlShoppingConfirmOrderAddress);
        ll_addr = (LinearLayout) addrView.findViewById(R.id.ll_addr);
        ll_addr_null = (LinearLayout) addrView.findViewById(R.id.ll_addr_null);
        tvAddrName = (TextView) addrView.findViewById(R.id.tvAddrName);
        tvAddrPhone = (TextView) addrView.findViewById(R.id.tvAddrPhone);
        tvAddrDetail = (TextView) addrView.findViewById(R.id.tvAddrDetail);
        lvShoppingConfirmOrders.addHeaderView(addrView);
        rlShoppingConfirmOrderAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addrintent = new Intent(ShopConfrimOrderActivity.this, ChooseAddressActivity.class);
                // Passes the current address id, or an empty string when there is none; the choice
                // comes back under request code 1002.
                addrintent.putExtra("IntentKey.KEY", selecteAddr == null ? "" : selecteAddr.getAddressId());
                startActivityForResult(addrintent, 1002);
            }
        });
    }

    /**
     * Inflates the footer, finds its views and registers its listeners. The delivery text starts
     * at the first choice, which matches the default WAY_KD.
     */
    private void initInforView() {// 选择发票等 底部参数
        View infoView = LayoutInflater.from(this).inflate(R.layout.item_shoppingconfirmordersbettom, null);// 填充底部订单信息
        lvShoppingConfirmOrders.addFooterView(infoView);
        rel_choose = (RelativeLayout) infoView.findViewById(R.id.rel_choose);
        rel_bill = (RelativeLayout) infoView.findViewById(R.id.rel_bill);
        edtBill = (EditText) infoView.findViewById(R.id.edtBill);
        tv_bill = (TextView) infoView.findViewById(R.id.tv_bill);
        tvGoodsMoney = (TextView) infoView.findViewById(R.id.tvGoodsMoney);
        tvFreightMoney = (TextView) infoView.findViewById(R.id.tvFreightMoney);
        tvIntegralMoney = (TextView) infoView.findViewById(R.id.tvIntegralMoney);
        tv_choose_txt = (TextView) infoView.findViewById(R.id.tv_choose_txt);
        tvBalanceMoney = (TextView) infoView.findViewById(R.id.tvBalanceMoney);
        tvBalance = (TextView) infoView.findViewById(R.id.tvBalance);
        tvIntegral = (TextView) infoView.findViewById(R.id.tvIntegral);
        edtMark = (EditText) infoView.findViewById(R.id.edtMark);
        edtBalance = (EditText) infoView.findViewById(R.id.edtBalance);
        ckIntegral = (CheckBox) infoView.findViewById(R.id.ckIntegral);

        edtBill.setVisibility(View.VISIBLE);
        ToolsUtils.setText(edtBill, "");
        ToolsUtils.setText(tv_choose_txt, Analogdata.getChoose().get(0));

        // The click has already toggled the box, so notifyView reads the new state. With no usable
        // points there is only a notice, and the refresh unchecks the box.
        ckIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tempModel.getDeductionIntegral() <= 0) {
                    showToast("暂无可用积分");
                }
                notifyView();
            }
        });
        rel_choose.setOnClickListener(new View.OnClickListener() {// 选择配送方式

            @Override
            public void onClick(View v) {
                // mHandler is handed to the wheel; its handleMessage expects what 0 with the
                // chosen text.
                WheelUtils.initWheelRadio(ShopConfrimOrderActivity.this, mHandler, 0, tv_choose_txt, Analogdata.getChoose());
            }
        });
        rel_bill.setOnClickListener(new View.OnClickListener() {// 跳转到发票页面

            @Override
            public void onClick(View v) {
                // Opens the invoice list in choose mode; the result is handled in
                // onActivityResult.
                startActivityForResult(new Intent(mContext, InvoiceListActivity.class).putExtra("choose", true), requestCode_getInvoice);
            }
        });
        // Only afterTextChanged acts; the other two callbacks are empty.
        edtBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text is caught and logged. The notices are warnings
                    // only; notifyView is what clamps or clears the value.
                    double exchange = Double.valueOf(s.toString().trim());

                    if (exchange <= 0) {
                        showToast("抵扣金额能不能小于或等于0");
                    } else if (exchange > Double.valueOf(tempModel.getBalance())) {
                        showToast("抵扣金额能不能大于余额");
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                notifyView();

            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * Opens a single page titled with the invoice string and keyed "FPXZ".
     */
    @Override
    public void onClickRight() {
        super.onClickRight();
        JumpUtils.singlePage(this, getResources().getString(R.string.txt_fpxz), "FPXZ");
    }

    /**
     * Reached through the click attribute on the injected submit view.
     */
    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tvShoppingConfirmOrdersTJDD:// 点击提交订单
                postSubmit();
                break;

            default:
                break;
        }
    }

    /**
     * Set from the order response and read by paySuccess.
     */
    private String tempOrderNo;
    String tempOrderId = "";

    /**
     * Holds the contact name of the selected address, or an empty string; postSubmit adds it as
     * invoiceText.
     */
    String billStr = "";

    /**
     * An address result replaces the model's address, and notifyView copies it into selecteAddr.
     * An invoice result updates member_invoice_id and the invoice label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            tempModel.setUser_address((ShopCarOrderModel.UserAddressBean) data.getSerializableExtra("IntentKey.DATA"));
            notifyView();
        } else if (requestCode == requestCode_getInvoice && resultCode == RESULT_OK) {
            if (data.hasExtra("member_invoice_id")) {
                member_invoice_id = data.getStringExtra("member_invoice_id");
            }
            if (data.hasExtra("invoiceText")) {
                String invoiceText = data.getStringExtra("invoiceText");

                // Only the label changes here; billStr stays unchanged.
                tv_bill.setText(invoiceText);
            }
        }
    }

}

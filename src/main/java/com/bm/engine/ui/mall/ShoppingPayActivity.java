/*
 * Lets the user pay for a cart order passed in through the intent as a ShopCarOrderOkModel. Init
 * reads the order and shows one of two choices depending on whether its money is above zero: the
 * payment-method radio group, or the balance option. Tapping a radio records payType. The confirm
 * button then either posts the zero-money request or fetches WeChat or Alipay parameters from the
 * server and hands them to the payment library. Every successful path ends in openPaySuccess,
 * which opens the success screen and closes this one.
 */
package com.bm.engine.ui.mall;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;
import cn.bluemobi.dylan.pay.AliPay;
import cn.bluemobi.dylan.pay.PayListener;
import cn.bluemobi.dylan.pay.WeChatPay;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mall.bean.ShopCarOrderOkModel;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;

import java.util.Map;

import okhttp3.Call;

@InjectLayer(R.layout.activity_shoppingpay)
public class ShoppingPayActivity extends BaseFragmentActivity {
    @InjectView(click = "OnClick")
    RadioButton WeChatPay;
    @InjectView(click = "OnClick")
    RadioButton yuePay;
    @InjectView(click = "OnClick")
    RadioButton AliPay;
    @InjectView
    RadioGroup pay_method;
    @InjectView(click = "OnClick")
    private TextView tvShoppingConfirmOrdersConfirmPay;
    /**
     * Zero means no method has been picked yet. Only the radio taps in OnClick change it, and
     * openPaySuccess reads it again to label the method.
     */
    int payType = 0;//1=微信，2=支付宝
    /**
     * Order received in Init. Every later method reads its number, id or money from here, so Init
     * must run before any click or callback.
     */
    ShopCarOrderOkModel tempModel;
    private final int PAY_ALI = 2;
    private final int PAY_WX = 1;
    @InjectView
    private TextView tvMoney;

    @Override
    protected void Init() {
        setLayTopTitle("选择支付方式");
        setLayTopLeftIv(R.drawable.ic_back);
        // The extra must be present and its money must parse as a double, since both money checks
        // call Double.valueOf on it.
        tempModel = (ShopCarOrderOkModel) getIntent().getSerializableExtra("IntentKey.DATA");
        // For example, "0.00" parses to 0.0, so only the balance option shows, while "12.50" shows
        // the WeChat and Alipay group instead.
        if (Double.valueOf(tempModel.getOrderMoney()) <= 0) {//金额不大于0元时隐藏所有的选择支付方式
            yuePay.setVisibility(View.VISIBLE);
            pay_method.setVisibility(View.GONE);
        } else {
            pay_method.setVisibility(View.VISIBLE);
            yuePay.setVisibility(View.GONE);
        }
        ToolsUtils.setText(tvMoney, tempModel.getOrderMoney());
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.AliPay:
                payType = PAY_ALI;
                break;
            case R.id.WeChatPay:
                payType = PAY_WX;
                break;
            case R.id.tvShoppingConfirmOrdersConfirmPay://确认支付
                // Repeats the test from Init so the button follows the same branch the layout
                // shows. With zero money, payType is ignored and the payWay sent is always 3.
                if (Double.valueOf(tempModel.getOrderMoney()) <= 0) {//金额不大于0元时不选择支付方式直接走该接口
                    postPayZero(3);
                } else {//有金额也选择支付方式
                    if (payType == PAY_ALI) {
                        AliPay();
                    } else if (payType == PAY_WX) {
                        try {
                            WXPay();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    } else {
                        showToast("请选择支付方式");
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the order number and money before the asynchronous call. On success it reads the
     * wechat map from the response and passes its ids with the order to WeChatPay. The payment
     * outcome arrives later through payListener.
     */
    private void WXPay() {
        final String orderNO = tempModel.getOrderNo();
        final String finalPayMoney = tempModel.getOrderMoney();

        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getWechatPayment("System", "System_an_TXunWechat")).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> result) {
                Map<String, Object> wechat = JsonParse.getMap(result, "wechat");
                String mch_id = JsonParse.getString(wechat, "mch_id");
                String app_id = JsonParse.getString(wechat, "app_id");
                String partner_id = JsonParse.getString(wechat, "partner_id");
                WeChatPay wxpay = new WeChatPay(ShoppingPayActivity.this);
                String notify_url = "http://pay.example:8086/bts/wechat/notify";//支付回调地址

                wxpay.pay(app_id, mch_id, partner_id, "示例商城商品购买", orderNO, finalPayMoney, notify_url)
                        .setPayLisitener(payListener);
            }
        });

    }

    /**
     * Follows the same flow as WXPay, but reads the payment map and sends its partner, seller and
     * key with the order to AliPay; the outcome again goes to payListener.
     */
    private void AliPay() {
        final String orderNO = tempModel.getOrderNo();
        final String finalPayMoney = tempModel.getOrderMoney();
        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getALiPayment("System", "System_an_ALiPayment")).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> result) {
                Map<String, Object> payment = JsonParse.getMap(result, "payment");
                String partner = JsonParse.getString(payment, "partner");
                String seller = JsonParse.getString(payment, "seller");
                String privateKey = JsonParse.getString(payment, "privateKey");
                AliPay alipay = new AliPay(ShoppingPayActivity.this);
                String notify_url = "http://pay.example:8086/bts/payment/notify";//支付回调地址

                alipay.pay(partner, seller, privateKey, notify_url, orderNO, "示例商城商品购买", "示例商城商品购买", finalPayMoney, false)
                        .setPayLisitener(payListener);
            }
        });

    }


    /**
     * Shared end of all three payment paths. The label follows payType, so a zero-money order with
     * no radio tapped gets the balance label. Finishing here keeps back navigation from returning
     * to the pay screen.
     */
    protected void openPaySuccess() {
        showToast("支付成功");
        Intent intent = new Intent(ShoppingPayActivity.this, ShoppingPaySuccessActivity.class);
        intent.putExtra("IntentKey.KEY", tempModel.getOrderId());
        intent.putExtra("orderNo", tempModel.getOrderNo());
        intent.putExtra("payType", payType == PAY_ALI ? "支付宝" : payType == PAY_WX ? "微信" : "余额");
        startActivity(intent);
        finish();
    }


    /**
     * Built with the activity, so it exists before either payment call attaches it. Failure and
     * cancel only show a toast and leave the user here to try again.
     */
    private PayListener payListener = new PayListener() {
        @Override
        public void paySuccess() {
            openPaySuccess();
        }

        @Override
        public void payFailed() {
            showToast("支付失败");
        }

        @Override
        public void payCancel() {
            showToast("支付取消");
        }
    };

    /**
     * 支付金额为0的接口
     */
    private void postPayZero(int payWay) {
        // The loader shown here is hidden again in onNetSuccess or onNetFailure.
        showLoading("");
        OkHttpParam param = new OkHttpParam();
        param.add("orderNo", tempModel.getOrderNo());
        param.add("payWay", payWay);
        // The request code routes the reply to the getPayZeroMoney_Code case in onNetSuccess.
        _PostEntry("/app/goodsOrder/getPayZeroMoney", param, Urls.getPayZeroMoney_Code);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry result) {
        super.onNetSuccess(requestCode, result);
        switch (requestCode) {
            case Urls.getPayZeroMoney_Code:
                hideLoading();
                // A success flag opens the success screen. Otherwise the server's message is shown
                // and the user stays on this screen.
                if (result.isSuccess()) {
                    openPaySuccess();
                } else {
                    showToast(result.getMsg());
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception error) {
        super.onNetFailure(call, error);
        // Hides the postPayZero loader when the request fails outright, so it does not stay on
        // screen.
        hideLoading();
    }

}

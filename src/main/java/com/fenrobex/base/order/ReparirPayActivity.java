/*
 * Lets the user pay an online repair order, or an added payment on one, by Alipay or WeChat Pay,
 * and share it. The launching Intent supplies the repair number, amount, share URL, order id and
 * supplement state, which initData stores for use by the share dialog, the SDK order number and
 * the success screen. Tapping pay fetches the chosen channel's merchant settings from the server
 * and passes them to the SDK wrapper with payListener attached. A successful payment refreshes the
 * repair list and detail screens if they are open, then opens OrderPaySuccessActivity with the
 * REPAIR type.
 */
package com.fenrobex.base.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.utils.AppManager;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;
import cn.bluemobi.dylan.pay.AliPay;
import cn.bluemobi.dylan.pay.PayListener;
import cn.bluemobi.dylan.pay.WeChatPay;

import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.repair.RepairDetailActivity;
import com.fenrobex.base.repair.RepairFragment;
import com.fenrobex.base.utils.ServerType;
import com.fenrobex.base.utils.SharedSdkTools;

import java.util.Map;

/**
 * 在线报修支付
 */
public class ReparirPayActivity extends BaseActivity {

    /**
     * Serves as the share title and text and as the payment subject; it is replaced only when the
     * Intent carries serve_repair_number.
     */
    private String title = "机车隆隆报修订单支付";
    private TextView tvMoney;
    private RadioGroup pay_method;
    private RadioButton WeChatPay;
    private RadioButton AliPay;
    private Button bt_pay;
    private TextView tv_share;

    private String serve_repair_number;
    private String repair_amount;
    private String share_url;
    /**
     * "0" means the first payment of the repair order; any other value, null included, selects the
     * supplemental title and the "2" order-number suffix.
     */
    private String supplement_payment_state;
    /**
     * Forwarded to the success screen, which passes it to the repair detail page as
     * serve_repair_id.
     */
    private String orderId;


    @Override
    public void initTitleBar() {
        setTitle("选择支付方式");
    }

    @Override
    protected int getContentView() {
        // The same layout as the maintenance payment screen, so both activities look up identical
        // view ids.
        return R.layout.ac_repair_pay;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        pay_method = (RadioGroup) findViewById(R.id.pay_method);
        WeChatPay = (RadioButton) findViewById(R.id.WeChatPay);
        AliPay = (RadioButton) findViewById(R.id.AliPay);
        bt_pay = (Button) findViewById(R.id.bt_pay);
        tv_share = (TextView) findViewById(R.id.tv_share);
    }

    @Override
    public void initData() {
        // The extras are read only when serve_repair_number is present; otherwise every field
        // stays null, the title keeps its default, and the amount view receives null.
        if (getIntent().hasExtra("serve_repair_number")) {
            supplement_payment_state = getIntent().getStringExtra("supplement_payment_state");
            orderId = getIntent().getStringExtra("orderId");
            serve_repair_number = getIntent().getStringExtra("serve_repair_number");
            repair_amount = getIntent().getStringExtra("repair_amount");
            share_url = getIntent().getStringExtra("share_url");
            title = "0".equals(supplement_payment_state) ? "机车隆隆报修订单支付" : "机车隆隆报修追加支付";

        }


        tvMoney.setText(repair_amount);
    }

    @Override
    public void addListener() {
        bt_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });

        tv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh share helper is built on each tap, with the same share_url used for the
                // image, the title link, the site link and the target link.
                SharedSdkTools sharedSdkTools = new SharedSdkTools(ReparirPayActivity.this);
                sharedSdkTools.setTitle(title);
                sharedSdkTools.setText(title);
                sharedSdkTools.setImageUrl(share_url);
                sharedSdkTools.setTitleUrl(share_url);
                sharedSdkTools.setSiteUrl(share_url);
                sharedSdkTools.setUrl(share_url);
                sharedSdkTools.setSharedSdkOKListener(new SharedSdkTools.SharedSdkOKListener() {
                    @Override
                    public void sharedOk() {
                        showToast("分享成功");

                    }
                });
                sharedSdkTools.showShare();
            }
        });
    }

    /**
     * Unused hook from the base class, because both clickable views have their own anonymous
     * listeners.
     */
    @Override
    public void onClick(View view) {

    }


    private void pay() {

        // Only a checked Alipay button selects Alipay; an unchecked state, including no choice at
        // all, falls through to WeChat Pay.
        if (AliPay.isChecked()) {
            aliPay();
        } else {
            wechatPay();
        }


    }

    private void aliPay() {
        // The order number sent to the SDK is the repair number plus "o" and "1" for state "0" or
        // "2" otherwise. For example, R200 gives R200o1 for a first payment and R200o2 for a
        // supplemental one.
        final String orderNO = serve_repair_number + "o" + ("0".equals(supplement_payment_state) ? "1" : "2");

        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .getALiPayment("System", "System_an_ALiPayment"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {

                        // Reached only after the config request succeeds; the Alipay partner,
                        // seller and privateKey are taken from the payment object and passed with
                        // the repair notify URL, the title as subject and body, and repair_amount.
                        Map<String, Object> payment = JsonParse.getMap(map, "payment");

                        String partner = JsonParse.getString(payment, "partner");
                        String seller = JsonParse.getString(payment, "seller");
                        String privateKey = JsonParse.getString(payment, "privateKey");

                        new AliPay(ReparirPayActivity.this).
                                pay(partner,
                                        seller,
                                        privateKey,
                                        "http://pay.example:8086/bts/payment/serve_repair_notify",
                                        orderNO,
                                        title,
                                        title,
                                        repair_amount,
                                        false)
                                .setPayLisitener(payListener);


                    }

                });

    }

    private void wechatPay() {

        // The same suffix rule as aliPay, so a given payment has one order number whichever
        // channel is used.
        final String orderNO = serve_repair_number + "o" + ("0".equals(supplement_payment_state) ? "1" : "2");
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .getWechatPayment("System", "System_an_TXunWechat"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {

                        // The WeChat values come from the wechat object and are sent with the
                        // title, the order number, repair_amount and the repair WeChat notify URL.
                        Map<String, Object> payment = JsonParse.getMap(map, "wechat");
                        String mch_id = JsonParse.getString(payment, "mch_id");
                        String app_sID = JsonParse.getString(payment, "app_id");
                        String partnerId = JsonParse.getString(payment, "partner_id");

                        new WeChatPay(ReparirPayActivity.this)
                                .pay(app_sID,
                                        mch_id,
                                        partnerId,
                                        title,
                                        orderNO,
                                        repair_amount,
                                        "http://pay.example:8086/bts/wechat/serve_repair_notify")
                                .setPayLisitener(payListener);

                    }

                });


    }

    /**
     * One listener serves both SDKs; failure and cancel only show a toast, so the user stays on
     * this screen and can pay again.
     */
    private PayListener payListener = new PayListener() {
        @Override
        public void paySuccess() {
            // Each lookup yields null when that fragment or activity is not tracked by AppManager;
            // otherwise it reloads so the repair list and detail show the new payment state.
            RepairFragment repairFragment = (RepairFragment) AppManager.getAppManager()
                    .getFragment(RepairFragment.class);
            if (repairFragment != null) {
                repairFragment.refresh();
            }
            RepairDetailActivity detailActivity = (RepairDetailActivity) AppManager.getAppManager()
                    .getActivity(RepairDetailActivity.class);
            if (detailActivity != null) {
                detailActivity.getDetail();
            }
            // finish only marks the activity to close once this callback returns, so the
            // startActivity below still launches from it, and the payment screen is gone from the
            // back stack afterwards.
            finish();
            startActivity(new Intent(mContext,OrderPaySuccessActivity.class)
                    .putExtra("orderId",orderId)
                    .putExtra("orderNumber",serve_repair_number)
                    .putExtra("payType",AliPay.isChecked()?"支付宝":"微信")
                    .putExtra("serverType",ServerType.REPAIR));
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
}

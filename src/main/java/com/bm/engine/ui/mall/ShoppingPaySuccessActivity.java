/*
 * Shows the outcome of a finished payment. Init reads the order id, order number and method label
 * that ShoppingPayActivity.openPaySuccess put into the intent, and notifyView writes them to the
 * screen. The two buttons lead either to that order's details or back to the main screen, closing
 * this screen either way.
 */
package com.bm.engine.ui.mall;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.MainActivity;
import com.bm.engine.dylan.order.OrderDetailsActivity;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;

import java.util.Date;

import okhttp3.Call;

@InjectLayer(R.layout.activity_shoppingpaysuccess)
public class ShoppingPaySuccessActivity extends BaseFragmentActivity {
    @InjectView(click = "OnClick")
    private TextView tvShoppingSucessCKOrders;
    @InjectView(click = "OnClick")
    private TextView tvShoppingSucessMian;
    @InjectView
    private TextView tvOrderNumber;
    @InjectView
    private TextView tvPayMethod;
    @InjectView
    private TextView tvPayTime;
    /**
     * Order id from the IntentKey.KEY extra, passed on to OrderDetailsActivity under the same key.
     */
    String orderId;
    String orderNo;
    private String payType;

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tvShoppingSucessCKOrders:
                Intent intent = new Intent(ShoppingPaySuccessActivity.this, OrderDetailsActivity.class);
                intent.putExtra("IntentKey.KEY", orderId);
                startActivity(intent);
                // Finishing means pressing back from the order details does not return to this
                // confirmation.
                finish();
                break;
            case R.id.tvShoppingSucessMian:
                startActivity(new Intent(ShoppingPaySuccessActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void Init() {
        setLayTopTitle("支付成功");
        orderId = getIntent().getStringExtra("IntentKey.KEY");
        orderNo = getIntent().getStringExtra("orderNo");
        payType = getIntent().getStringExtra("payType");
        // The three fields must be filled before notifyView runs, since it reads all of them.
        notifyView();
    }

    private void loadDatas() {
        showLoading("");
        OkHttpParam param = new OkHttpParam();
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry result) {
        super.onNetSuccess(requestCode, result);
        switch (requestCode) {
            case Urls.getPaySuccessInfor_Code:
                hideLoading();
                if (result.isSuccess()) {
                } else {
                    showToast(result.getMsg());
                }

                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception error) {
        super.onNetFailure(call, error);
        // Clears any loader left showing when a request fails.
        hideLoading();
    }

    private void notifyView() {
        ToolsUtils.setText(tvOrderNumber, orderNo);
        ToolsUtils.setText(tvPayMethod, payType);
        // The time shown is the device clock at the moment this screen opens, formatted as
        // year-month-day with 24-hour time; it does not come from the server.
        ToolsUtils.setText(tvPayTime, DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString());
    }
}

/*
 * Shows a payment receipt for a repair or maintenance order and routes the user onward. initData
 * fills in the order number and payment method from the Intent and stamps the current device time
 * as the pay time. onClick then opens the matching detail page or the home screen, and the receipt
 * closes itself.
 */
package com.fenrobex.base.order;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bluemobi.dylan.base.BaseActivity;

import com.fenrobex.base.R;
import com.fenrobex.base.maintain.MaintainDetailActivity;
import com.fenrobex.base.repair.RepairDetailActivity;
import com.fenrobex.base.utils.ServerType;

import java.util.Date;

/**
 * 订单支付成功
 */
public class OrderPaySuccessActivity extends BaseActivity {

    private int serverType;//1维修2保养
    private String orderId;
    private TextView tv_OrderNumber;
    private TextView tv_PayTime;
    private TextView tv_PayType;
    private Button bt_checkOrder;
    private TextView bt_returnHome;


    @Override
    public void initTitleBar() {
        setTitle("支付成功");
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_order_pay_success;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tv_OrderNumber = (TextView) findViewById(R.id.tv_OrderNumber);
        tv_PayTime = (TextView) findViewById(R.id.tv_PayTime);
        tv_PayType = (TextView) findViewById(R.id.tv_PayType);
        bt_checkOrder = (Button) findViewById(R.id.bt_checkOrder);
        bt_returnHome = (TextView) findViewById(R.id.bt_returnHome);
    }

    @Override
    public void initData() {
        // Defaults to 0 when the extra is missing, which onClick treats like any other non-repair
        // value by routing to the maintenance detail page.
        serverType = getIntent().getIntExtra("serverType",0);
        orderId = getIntent().getStringExtra("orderId");
        String orderNumber = getIntent().getStringExtra("orderNumber");
        tv_OrderNumber.setText(orderNumber);
        String payType = getIntent().getStringExtra("payType");
        tv_PayType.setText(payType);
        // The time comes from the device clock when the screen loads, formatted as year-month-day
        // followed by 24-hour hours, minutes and seconds.
        String format = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        tv_PayTime.setText(format);
    }

    @Override
    public void addListener() {
        // Both views route to onClick below, with this activity acting as the listener.
        bt_checkOrder.setOnClickListener(this);
        bt_returnHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.bt_checkOrder){
            // Both detail pages receive the same order id but under different keys:
            // serve_repair_id for repairs and serve_maintain_id for everything else.
            if (serverType==ServerType.REPAIR){
                Intent intent = new Intent(mContext, RepairDetailActivity.class);
                intent.putExtra("serve_repair_id",orderId);
                startActivity(intent);
            }else {
                Intent intent = new Intent(mContext, MaintainDetailActivity.class);
                intent.putExtra("serve_maintain_id",orderId);
                startActivity(intent);
            }
        }else if (view.getId()==R.id.bt_returnHome){
            Intent intent = new Intent();
            // Home is reached through an explicit component that names a package and a class as
            // strings, rather than through a class reference in this module.
            ComponentName comp = new ComponentName("com.bm.fenrobex",
                    "com.bm.engine.dylan.MainActivity");
            intent.setComponent(comp);
            startActivity(intent);
        }

        // Runs after either branch and also for any other view routed here, so the receipt closes
        // on every click.
        finish();
    }
}

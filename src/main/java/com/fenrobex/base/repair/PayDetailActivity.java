/*
 * Shows a payment details screen with a fixed title and the ac_repair_pay_detail layout; it binds
 * no views, loads no data and handles no clicks.
 */
package com.fenrobex.base.repair;

import android.os.Bundle;
import android.view.View;

import cn.bluemobi.dylan.base.BaseActivity;

import com.fenrobex.base.R;

public class PayDetailActivity extends BaseActivity {

    @Override
    public void initTitleBar() {
        setTitle("支付详情");
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_repair_pay_detail;
    }

    private void initView(){}

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }

}

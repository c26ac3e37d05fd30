/*
 * Shows the ac_web layout, titled from the optional "title" extra when present; no views, data,
 * listeners or click handling are set up here.
 */
package com.fenrobex.base.maintain;

import android.os.Bundle;
import android.view.View;

import cn.bluemobi.dylan.base.BaseActivity;

import com.fenrobex.base.R;

public class H5DetailActivity extends BaseActivity {
    @Override
    public void initTitleBar() {
        if (getIntent().hasExtra("title"))
            setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void onClick(View v) {

    }
}

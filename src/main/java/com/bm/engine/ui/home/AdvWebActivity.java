/*
 * Shows an advertisement page in a WebView under a fixed title with a back button, taking the page
 * address from the launching intent.
 */
package com.bm.engine.ui.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;

/**
 * 广告
 *
 */
@InjectLayer(R.layout.tool_ac_web)
public class AdvWebActivity extends BaseFragmentActivity {

    @InjectView
    WebView wvGG;
    int poFrom;
    @InjectView
    TextView mTv;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        mTv.setVisibility(View.GONE);
        setLayTopTitle("广告详情");

        // The address comes from the "IntentKey.KEY" extra. If the caller set none, getStringExtra
        // returns null and that null is passed to LoadWeb.
        LoadWeb(wvGG, getIntent().getStringExtra("IntentKey.KEY"));
    }

    @Override
    public void onClickLeft() {
        // The base handling runs first, then finish() closes this screen.
        super.onClickLeft();
        finish();
    }
}

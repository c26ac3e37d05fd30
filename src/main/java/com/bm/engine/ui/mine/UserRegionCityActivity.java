/*
 * City step of the region picker. It shows a list through RegionAdapter. Both pull gestures end at
 * once, because this screen never loads anything on a pull. Tapping any row closes
 * UserRegionActivity through the application, then closes this screen, so both picker screens
 * close together.
 */
package com.bm.engine.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.engine.app.BaseApplication;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.ui.mine.adapter.RegionAdapter;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;

/**
 * 选择区域--市
 *
 */
@InjectLayer(R.layout.ac_listview)
public class UserRegionCityActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener {

    @InjectView
    TextView tvHint;
    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    ListView lvCommon;

    RegionAdapter mAdapter;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_region));
        mAdapter = new RegionAdapter(this);
        lvCommon.setAdapter(mAdapter);
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        lvCommon.setOnItemClickListener(this);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // No paging here. The footer indicator is ended at once.
        abPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // No reload here. The header indicator is ended at once.
        abPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Closes the province screen first, then this one, so neither is left on the back stack.
        BaseApplication.getInstance().finishActivity(UserRegionActivity.class);
        finish();
    }
}

/*
 * Hosts a RepairFragment inside the ll_content container of a screen titled "My repairs". The
 * activity itself binds no list and loads no data on screen start; the fragment sets up its own
 * list, pull-to-refresh paging and row clicks.
 */
package com.fenrobex.base.repair;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.bluemobi.dylan.base.BaseActivity;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.view.pull.AbPullToRefreshView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserRepairListActivity extends BaseActivity {

    public AbPullToRefreshView refresh;
    private ListView lv;
    private Button bt_add;
    private CommonAdapter<Map<String, Object>> adapter;
    private String entertype = "1";
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private int psize = 10;
    private int p = 1;

    @Override
    public void initTitleBar() {
        setTitle("我的报修");
    }

    @Override
    protected int getContentView() {
        // ac_content must contain the ll_content container that initViews adds the fragment to.
        return R.layout.ac_content;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The fragment loads and pages the list for the logged-in user; a recreated screen gets it
        // back from the saved state.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.ll_content,new RepairFragment()).commit();
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    private void getData() {
        Http.with(mContext).hideLoadingDialog().setObservable(Http.getApiService(ApiService.class).getMyRepairList("Serve", "Serve_an_ServeRepairList", LocatData.Init().getMemberId(), "0",psize,p)).setDataListener(new HttpCallBack() {
            @Override
            public void netOnSuccess(Map<String, Object> resultMap) {
                List<Map<String, Object>> list = JsonParse.getList(resultMap, "repair_list");

                if (p == 1) {
                    dataList = list;
                } else {
                    dataList.addAll(list);
                }
                adapter.notifyDataSetChanged(dataList);
            }

            @Override
            public void netOnFinish() {
                super.netOnFinish();
                refresh.onHeaderRefreshFinish();
                refresh.onFooterLoadFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}

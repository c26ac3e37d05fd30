/*
 * Hosts MaintainFragment inside the ll_content container under the "我的保养" title, so the visible
 * list and its loading come from the fragment. The activity also holds its own list fields and a
 * getData request. That request asks for maintain_list with the member id from LocatData and the
 * value "0", paging with p and psize in the same way as the fragment.
 */
package com.fenrobex.base.maintain;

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

public class UserMaintainListActivity extends BaseActivity {
    public AbPullToRefreshView refresh;
    private Button bt_add;
    private ListView lv;


    private List<Map<String, Object>> dataList = new ArrayList<>();
    private CommonAdapter<Map<String, Object>> adapter;


    /**
     * psize and p go with each request in getData; a response while p equals 1 replaces dataList,
     * and later ones are appended.
     */
    private int psize = 10;
    private int p =1;

    @Override
    public void initTitleBar() {
        setTitle("我的保养");
    }

    @Override
    protected int getContentView() {
        return R.layout.ac_content;
    }
    @Override
    public void initViews(Bundle savedInstanceState) {
        // The fragment is added on the first creation only; a recreated screen gets its fragment
        // back from the saved state.
        if (savedInstanceState == null) getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.ll_content,new MaintainFragment())
                .commit();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }


    private void getData(){
        Http.with(mContext)
                .hideLoadingDialog()
                .setObservable(Http.getApiService(ApiService.class)
                        .getMyMaintainList("Serve","Serve_an_ServeMaintainList", LocatData.Init().getMemberId(),"0",psize,p))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        List<Map<String,Object>> list= JsonParse.getList(data,"maintain_list");
                        if(p==1){
                            dataList=list;
                        }else {
                            dataList.addAll(list);
                        }
                        adapter.notifyDataSetChanged(dataList);
                    }

                    @Override
                    public void netOnFinish() {
                        // The finish callback ends both the header and the footer indicators,
                        // since one callback serves both kinds of pull.
                        super.netOnFinish();
                        refresh.onHeaderRefreshFinish();
                        refresh.onFooterLoadFinish();
                    }
                });
    }



    @Override
    public void addListener() {

    }
}

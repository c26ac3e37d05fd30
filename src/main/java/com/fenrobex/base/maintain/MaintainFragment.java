/*
 * Shows a pull-to-refresh list of maintain work orders for the logged-in user and repair id, and
 * opens MaintainDetailActivity for a tapped row. initData wires the adapter and the pull
 * listeners, then starts a header refresh. Pulling down resets p to 1 and pulling up increments
 * it, and each pull calls getData, which sends p and psize with the request. A response for p
 * equal to 1 replaces dataList, any later one is appended, and the finish callback ends both
 * refresh indicators.
 */
package com.fenrobex.base.maintain;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.bluemobi.dylan.base.BaseFragment;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.view.pull.AbPullToRefreshView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.base.utils.OrderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaintainFragment extends BaseFragment {
    public AbPullToRefreshView refresh;
    private ListView lv;
    private Button bt_add;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private CommonAdapter<Map<String, Object>> adapter;

    private int psize = 10;
    private int p =1;

    @Override
    protected int setContentView() {
        return R.layout.ac_pub_list;
    }

    @Override
    protected void initView(View view) {
        refresh=findViewById(R.id.refresh);
        lv=findViewById(R.id.lv);
        bt_add=findViewById(R.id.bt_add);
        // The shared ac_pub_list layout carries an add button that this list does not use, so it
        // is removed from the layout flow.
        bt_add.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Each row shows maintain_suite_name, the order number after a label prefix, and ctime. It
        // also shows a status text that OrderUtils derives from serve_maintain_state together with
        // supplement_payment_state.
        adapter=new CommonAdapter<Map<String, Object>>(mContext,R.layout.item_for_repair,dataList) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> map) {
                holder.setText(R.id.tvTitle,JsonParse.getString(map,"maintain_suite_name"));
                holder.setText(R.id.tv_OrderNumber,"工单号：" + JsonParse.getString(map,"serve_maintain_number"));
                holder.setText(R.id.tvTime,JsonParse.getString(map,"ctime"));
                holder.setText(R.id.tv_status, OrderUtils.getReapirOrderStatus(JsonParse.getString(map,"serve_maintain_state"),JsonParse.getString(map,"supplement_payment_state")));
            }
        };
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mContext,MaintainDetailActivity.class);
                // Only serve_maintain_id goes to the detail screen. It is read from the adapter's
                // item at the tapped position, so it matches the rows the adapter currently holds.
                intent.putExtra("serve_maintain_id",JsonParse.getString(adapter.getItem(position),"serve_maintain_id"));
                startActivity(intent);
            }
        });

        refresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Resetting p to 1 makes the next response replace the list instead of being
                // appended to stale rows.
                p=1;
                getData();
            }
        });
        refresh.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                p++;
                getData();
            }
        });

        // Starts the first load once the adapter and listeners are in place; refresh() below
        // starts the same header refresh for outside callers.
        refresh.headerRefreshing();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 用于手动刷新列表
     */
    public void refresh(){
        refresh.headerRefreshing();
    }



    private void getData(){
        Http.with(mContext)
                .hideLoadingDialog()
                .setObservable(Http.getApiService(ApiService.class).getMyMaintainList("Serve","Serve_an_ServeMaintainList", LoginUser.getLoginUser().getUserId(),LoginUser.getLoginUser().getRepairId(),psize,p))
                .setDataListener(new HttpCallBack() {
                    // getData builds a new callback on every call, so loaded starts false for each
                    // request and stays false if netOnSuccess never runs.
                    private boolean loaded;

                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        List<Map<String,Object>> list= JsonParse.getList(data,"maintain_list");
                        // Example: with p at 3 and an empty maintain_list, loaded is false, so
                        // netOnFinish puts p back to 2 and the next pull-up asks for 3 again.
                        loaded = !list.isEmpty();
                        if(p==1){
                            dataList=list;
                        }else {
                            dataList.addAll(list);
                        }
                        adapter.notifyDataSetChanged(dataList);
                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                        // A later page that failed or came back empty is asked for again by the
                        // next pull.
                        if (!loaded && p > 1) p--;
                        // Both indicators are ended because the same callback serves a pull-down
                        // and a pull-up.
                        refresh.onHeaderRefreshFinish();
                        refresh.onFooterLoadFinish();
                    }
                });
    }


    @Override
    public void addListener() {

    }
}

/*
 * Shows a paged, pull-to-refresh list of the logged-in user's repair orders. initData sets up the
 * adapter and a row click that opens RepairDetailActivity. It also adds header and footer
 * listeners that set the page number p and call getData, and it ends with refresh() to start the
 * first load. getData asks for psize rows of page p. It replaces dataList on page 1 and appends on
 * later pages, and it always ends both refresh indicators. refresh is public so AppraisalActivity
 * can reload the list after a comment is submitted.
 */
package com.fenrobex.base.repair;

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

public class RepairFragment extends BaseFragment {

    private AbPullToRefreshView refresh;
    private ListView lv;
    private Button bt_add;
    private CommonAdapter<Map<String, Object>> adapter;

    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Page size sent with every request; p is the 1-based page number shared by both pull
     * listeners and the response callbacks.
     */
    private int psize = 10;
    private int p = 1;

    @Override
    protected int setContentView() {
        return R.layout.ac_pub_list;
    }

    @Override
    protected void initView(View view) {
        refresh = (AbPullToRefreshView) findViewById(R.id.refresh);
        lv = (ListView) findViewById(R.id.lv);
        bt_add = (Button) findViewById(R.id.bt_add);

        // The add button in the shared ac_pub_list layout is hidden, so this list offers no way to
        // create an order.
        bt_add.setVisibility(View.GONE);
    }

    @Override
    public void addListener() {


    }

    @Override
    public void initData() {
        adapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_repair, dataList) {
            @Override
            public void convert(ViewHolder viewHolder, Map<String, Object> item) {
                viewHolder.setText(R.id.tvTime, JsonParse.getString(item, "ctime"));
                viewHolder.setText(R.id.tv_OrderNumber, "工单号：" + JsonParse.getString(item, "serve_repair_number"));
                viewHolder.setText(R.id.tvTitle, JsonParse.getString(item, "serve_repair_name"));
                // The status label depends on both the repair state and the supplementary payment
                // state, which OrderUtils combines into one text.
                viewHolder.setText(R.id.tv_status, OrderUtils.getReapirOrderStatus(JsonParse.getString(item,"serve_repair_state"),JsonParse.getString(item,"supplement_payment_state")));
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, RepairDetailActivity.class);
                // The detail screen receives only the order id under "serve_repair_id".
                intent.putExtra("serve_repair_id", JsonParse.getString(adapter.getItem(i), "serve_repair_id"));
                startActivity(intent);
            }
        });

        refresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Going back to page 1 makes the response replace the list instead of appending to
                // it.
                p = 1;
                getData();
            }
        });
        refresh.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // p is advanced before the request, so netOnSuccess sees the page being loaded and
                // appends; netOnFinish steps it back when that page brings no rows.
                p++;
                getData();
            }
        });
        refresh();
    }

    public void refresh() {
        // Loading starts from the pull view's header state rather than from a direct getData call.
        refresh.headerRefreshing();
    }


    private void getData() {
        // The request carries the logged-in user's id and repair id, the page size and page p; the
        // loading dialog is hidden because the pull view shows progress.
        Http.with(mContext).hideLoadingDialog().setObservable(Http.getApiService(ApiService.class).getMyRepairList("Serve", "Serve_an_ServeRepairList", LoginUser.getLoginUser().getUserId(), LoginUser.getLoginUser().getRepairId(),psize,p)).setDataListener(new HttpCallBack() {
            // Per-request flag, false until a non-empty page arrives; a failed request never
            // reaches netOnSuccess, so it stays false.
            private boolean loaded;

            @Override
            public void netOnSuccess(Map<String, Object> resultMap) {
                List<Map<String, Object>> list = JsonParse.getList(resultMap, "repair_list");
                // For example, after two full pages p is 3; if page 3 comes back empty, loaded is
                // false and netOnFinish sets p back to 2.
                loaded = !list.isEmpty();

                if (p == 1) {
                    // Page 1 takes the new list as is; a later page of 10 rows added to 10
                    // existing ones gives 20.
                    dataList = list;
                } else {
                    dataList.addAll(list);
                }
                adapter.notifyDataSetChanged(dataList);
            }

            @Override
            public void netOnFinish() {
                super.netOnFinish();
                // A later page that failed or came back empty is asked for again by the next pull.
                if (!loaded && p > 1) p--;
                // Both indicators are ended whichever pull started the request, since the same
                // callback serves both.
                refresh.onHeaderRefreshFinish();
                refresh.onFooterLoadFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}

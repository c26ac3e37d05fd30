/*
 * Shows the signed-in member's saved device models as a list that is reloaded only by pulling the
 * header, with no paging. Init sets the layout, looks up the views, then builds the adapter and
 * listeners. A header refresh calls getData, which fetches the whole list and hands it to the
 * adapter. Each row can be edited, deleted after a confirm dialog, or made the default. Delete and
 * set-default both call setMyDevice with the row's member_models_id and a different last argument:
 * delete then drops the row locally, while set-default reloads the whole list through the header.
 */
package com.bm.engine.dylan.my.model;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
import cn.bluemobi.dylan.base.utils.SeralizableMap;
import cn.bluemobi.dylan.base.view.iOSTwoButtonDialog;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.utils.SwipeMenuLayout;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：我的机型
 */
public class ModelListActivity extends BaseFragmentActivity {

    private ListView lv;
    public AbPullToRefreshView refresh;
    private Button bt_add;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private CommonAdapter<Map<String, Object>> adapter;

    private int psize = 10;
    private int page = 1;

    @Override
    protected void Init() {
        // The layout must supply the refresh, lv and bt_add ids that initView looks up next.
        setContentView(R.layout.ac_invoice_list);
        initView();
        initData();
    }

    private void initView() {
        refresh = (AbPullToRefreshView) findViewById(R.id.refresh);
        lv = (ListView) findViewById(R.id.lv);
        bt_add = (Button) findViewById(R.id.bt_add);
    }

    private void initData() {
        setLayTopTitle("我的机型");
        setLayTopLeftIv(R.drawable.ic_back);
        // The adapter is built over dataList, and later loads hand their lists to it through
        // notifyDataSetChanged.
        adapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_for_model, dataList) {
            @Override
            public void convert(ViewHolder holder, final Map<String, Object> stringObjectMap) {
                // The three parts are joined with no separator, so "A", "B" and "C" show as "ABC".
                holder.setText(R.id.tv_name, JsonParse.getString(stringObjectMap, "device_name") + JsonParse.getString(stringObjectMap, "brandName") + JsonParse.getString(stringObjectMap, "jx_name"));
                holder.setText(R.id.tv_time, JsonParse.getString(stringObjectMap, "ctime"));
                // tv_default and bt_default use opposite tests on is_default, so a row shows
                // exactly one of them: the label when the value is "1", the button otherwise.
                holder.setVisible(R.id.tv_default, JsonParse.getString(stringObjectMap, "is_default").equals("1"));
                holder.setVisible(R.id.bt_default, !JsonParse.getString(stringObjectMap, "is_default").equals("1"));
                // Each row action below first closes this row's swipe menu, so the row does not
                // stay swiped open after the tap.
                final SwipeMenuLayout sm = holder.getView(R.id.sm);
                holder.setOnClickListener(R.id.iv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sm.smoothClose();
                        // The row's map is wrapped in SeralizableMap so it can travel as the
                        // "data" extra, which gives AddModelActivity the values to edit; the add
                        // button sends no such extra.
                        SeralizableMap map = new SeralizableMap();
                        map.setMap(stringObjectMap);
                        startActivity(new Intent(mContext, AddModelActivity.class).putExtra("data", map));
                    }
                });
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sm.smoothClose();
                        new iOSTwoButtonDialog(mContext)
                                .setMessage("确定要删除吗？")
                                .setRightButtonOnClickListener(new iOSTwoButtonDialog.RightButtonOnClick() {
                                    @Override
                                    public void buttonRightOnClick() {
                                        // Passes "2" as the last argument for delete, where
                                        // set-default passes "1" for the same member and row id.
                                        Http.with(mContext)
                                                .setObservable(Http.getApiService(ApiService.class)
                                                        .setMyDevice("Cas", "UserJxAction", LocatData.Init().getMemberId(),
                                                                JsonParse.getString(stringObjectMap, "member_models_id"), "2"))
                                                .setDataListener(new HttpCallBack() {
                                                    @Override
                                                    public void netOnSuccess(Map<String, Object> map) {
                                                        // The row is found again by the holder's position at
                                                        // the moment the reply arrives, and that item is
                                                        // removed from the adapter's own list before the
                                                        // list is redrawn.
                                                        adapter.getDatas().remove(adapter.getItem(holder.getMyPosition()));
                                                        adapter.notifyDataSetChanged(adapter.getDatas());
                                                    }
                                                });
                                    }
                                }).show();
                    }
                });
                holder.setOnClickListener(R.id.bt_default, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sm.smoothClose();
                        Http.with(mContext)
                                .setObservable(Http.getApiService(ApiService.class)
                                        .setMyDevice("Cas", "UserJxAction", LocatData.Init().getMemberId(),
                                                JsonParse.getString(stringObjectMap, "member_models_id"), "1"))
                                .setDataListener(new HttpCallBack() {
                                    @Override
                                    public void netOnSuccess(Map<String, Object> map) {
                                        // Rather than patching one row, this reloads the whole
                                        // list, so the is_default flags of all rows come back from
                                        // the server.
                                        refresh.headerRefreshing();
                                    }
                                });
                    }
                });
            }
        };
        lv.setAdapter(adapter);
        // Only the header is used, because getData fetches the full list in one request.
        refresh.setLoadMoreEnable(false);
        refresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                getData();
            }
        });
        // This triggers the first load: the header listener set just above calls getData, so that
        // listener must be registered before this call.
        refresh.headerRefreshing();
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, AddModelActivity.class));
            }
        });

    }

    private void getData() {
        // The loading dialog is hidden because the pull header already shows progress for this
        // request.
        Http.with(mContext).hideLoadingDialog()
                .setObservable(Http.getApiService(ApiService.class)
                        .getMyDeviceList("Cas", "GetUserJx", LocatData.Init().getMemberId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        // Takes the "data" list from the reply and replaces the adapter's rows
                        // with it.
                        List<Map<String, Object>> list = JsonParse.getList(map, "data");
                        adapter.notifyDataSetChanged(list);
                    }

                    @Override
                    public void netOnFinish() {
                        super.netOnFinish();
                        // Stops the header indicator on both success and failure, so the refresh
                        // spinner never stays on after the request ends.
                        refresh.onHeaderRefreshFinish();
                    }
                });
    }
}

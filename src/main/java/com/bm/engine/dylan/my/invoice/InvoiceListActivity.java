/*
 * Shows the member's saved invoice entries in a paged pull-to-refresh list and lets each row be
 * deleted, edited or, when the screen is opened with a "choose" extra, picked and returned to the
 * caller. Init inflates the layout, binds the views, builds the adapter and listeners, then puts
 * the list into header-refresh state. The header and footer listeners share the page counter with
 * getData: a header pull resets it to 1 and a footer pull increments it. The getData callback then
 * either replaces dataList or appends to it, and rolls page back if the request did not succeed.
 */
package com.bm.engine.dylan.my.invoice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.CommonAdapter;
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

public class InvoiceListActivity extends BaseFragmentActivity
{
    public AbPullToRefreshView refresh;
    private ListView lv;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private CommonAdapter<Map<String, Object>> adapter;
    /**
     * psize is the page size sent with every list request; page is 1-based and names the page the
     * next getData call asks for.
     */
    private int psize = 10;
    private int page = 1;
    private Button bt_add;
    @Override
    protected void Init()
    {
        setContentView(R.layout.ac_invoice_list);
        initView();
        initData();
    }


    private void initView()
    {
        refresh = (AbPullToRefreshView) findViewById(R.id.refresh);
        lv = (ListView) findViewById(R.id.lv);
        bt_add = (Button) findViewById(R.id.bt_add);
    }

    private void initData()
    {
        setLayTopTitle("发票管理");
        setLayTopLeftIv(R.drawable.ic_back);
        // Each row is bound from one server map in dataList to item_invoice, showing the
        // invoiceText and ctime values.
        adapter = new CommonAdapter<Map<String, Object>>(mContext, R.layout.item_invoice, dataList)
        {
            @Override
            public void convert(ViewHolder holder, final Map<String, Object> stringObjectMap)
            {
                holder.setText(R.id.tvTitle, JsonParse.getString(stringObjectMap,"invoiceText"));
                holder.setText(R.id.tvTime, JsonParse.getString(stringObjectMap,"ctime"));

                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        new iOSTwoButtonDialog(mContext).setMessage("确定要删除吗？").setRightButtonOnClickListener(new iOSTwoButtonDialog.RightButtonOnClick()
                        {
                            @Override
                            public void buttonRightOnClick()
                            {
                                // Deletion happens on the server first; the local row is only
                                // removed in netOnSuccess, so a failed request leaves the list
                                // unchanged.
                                Http.with(mContext).setObservable(Http.getApiService(ApiService.class).invoiceDefaultDelete("Member","Member_an_InvoiceDefaultDelete",LocatData.Init().getMemberId(),JsonParse.getString(stringObjectMap,"member_invoice_id"),"delete")).setDataListener(new HttpCallBack()
                                {
                                    @Override
                                    public void netOnSuccess(Map<String, Object> map)
                                    {
                                        showToast("删除成功");
                                        SwipeMenuLayout sm = holder.getView(R.id.sm);
                                        // The row is removed by map identity, the same map object
                                        // this row was bound from, so no index bookkeeping is
                                        // needed.
                                        dataList.remove(stringObjectMap);
                                        adapter.notifyDataSetChanged();
                                        // The swipe menu is closed after the data change so the
                                        // recycled row view does not stay open for another entry.
                                        sm.smoothClose();
                                    }
                                });
                            }
                        }).show();
                    }
                });
                holder.setOnClickListener(R.id.iv_edit, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The entry id is passed so the add screen can load and edit that entry
                        // instead of creating a new one.
                        startActivity(new Intent(mContext, AddInvoiceActivity.class).putExtra("member_invoice_id",JsonParse.getString(stringObjectMap,"member_invoice_id")));
                        SwipeMenuLayout sm = holder.getView(R.id.sm);
                        sm.smoothClose();
                    }
                });
                holder.setOnClickListener(R.id.ll_content, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Without the "choose" extra, tapping a row does nothing; with it, the id
                        // and text go back to the caller as an OK result and the screen closes.
                        if(getIntent().hasExtra("choose"))
                        {
                            Intent intent = new Intent();
                            intent.putExtra("member_invoice_id", JsonParse.getString(stringObjectMap,"member_invoice_id"));
                            intent.putExtra("invoiceText", JsonParse.getString(stringObjectMap,"invoiceText"));
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                });
            }
        };

        lv.setAdapter(adapter);
        refresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener()
        {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view)
            {
                // A header pull restarts from the first page, so the success branch of getData
                // replaces the list instead of appending.
                InvoiceListActivity.this.page = 1;
                getData();
            }
        });
        refresh.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener()
        {
            @Override
            public void onFooterLoad(AbPullToRefreshView view)
            {
                // The page is advanced before the request; netOnFinish steps it back if this
                // request produced no data.
                page++;
                getData();
            }
        });

        bt_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(mContext, AddInvoiceActivity.class));
            }
        });

        // Enters header-refresh state on open, so the first page is requested the same way a pull
        // would request it.
        refresh.headerRefreshing();
    }

    private void getData()
    {
        Http.with(mContext).hideLoadingDialog().setObservable(Http.getApiService(ApiService.class).userInvoiceList("Member","Member_an_UserInvoiceList",LocatData.Init().getMemberId(),psize,page)).setDataListener(new HttpCallBack()
        {
            // A new callback is built per request, so this flag tracks only whether this
            // particular request reached netOnSuccess.
            boolean loaded;

            @Override
            public void netOnSuccess(Map<String, Object> map)
            {
                loaded = true;
                List<Map<String, Object>> list = JsonParse.getList(map, "invoice_list");
                // On page 1 the server list replaces dataList; on later pages it is appended. For
                // example, with a psize of 10, loading page 2 after page 1 shows 20 rows.
                if(page == 1){
                    dataList = list;
                }else{
                    dataList.addAll(list);
                }
                adapter.notifyDataSetChanged(dataList);
            }

            @Override
            public void netOnFinish()
            {
                super.netOnFinish();
                // A later page that failed is not counted, so the next footer pull asks for it
                // again.
                if (!loaded && page > 1) {
                    page--;
                }
                // Both indicators are stopped, because the request may have come from either a
                // header pull or a footer pull.
                refresh.onHeaderRefreshFinish();
                refresh.onFooterLoadFinish();
            }
        });
    }

}

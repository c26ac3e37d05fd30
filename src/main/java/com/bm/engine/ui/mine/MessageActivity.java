/*
 * Shows the member's system messages as a paged list with pull-to-refresh. A header pull resets
 * pageNo to 1, a footer pull moves to the next page, and Init loads the first page with a loading
 * dialog. loadDatas asks the api service for page pageNo; on success the first page replaces
 * mDatas and later pages are appended to it. Fewer than 10 results marks the last page. Tapping a
 * message opens MsgDetailsActivity with that message. onNetSuccess and onNetFailure also handle
 * responses tagged with getSystemMessageListPage_Code.
 */
package com.bm.engine.ui.mine;

import android.content.Intent;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mine.adapter.MsgAdapter;
import com.bm.engine.ui.mine.model.MessageData;
import com.bm.engine.ui.mine.model.MessageModel;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.repair.goods.Urls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的消息列表
 */
@InjectLayer(R.layout.activity_msg)
public class MessageActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    ListView lvCommon;

    MsgAdapter mAdapter;
    private List<MessageModel> mDatas = new ArrayList<>();
    /**
     * One-based page counter. onFooterLoad raises it before the request, and netOnFinish lowers it
     * again when that page never arrived.
     */
    private int pageNo = 1;
    /**
     * Set after each load; onFooterLoad checks it to stop requesting further pages.
     */
    private boolean isLastPage = false;

    private void loadDatas(final boolean isNeedPro) {

        OkHttpParam param = new OkHttpParam();
        param.add("pageNumber", pageNo);
        param.add("memberId", LocatData.Init().getMemberId());

        // isNeedPro is true only for the first load from Init. Pull actions pass false because the
        // pull view already shows its own indicator.
        Http.with(mContext)
                .setShowLoadingDialog(isNeedPro)
                .setObservable(Http.getApiService(ApiService.class).messageList("System","MessageList",LocatData.Init().getMemberId(),pageNo))
                .setDataListener(new HttpCallBack() {
                    // Starts false for each request and is set only in netOnSuccess, which tells
                    // netOnFinish whether this page arrived.
                    boolean loaded;

                    // Closes both pull indicators when the request finishes. A later page that
                    // failed is handed back, so the next pull-up asks for it again.
                    @Override
                    public void netOnFinish() {
                        stopRefresh();
                        if (!loaded && pageNo > 1) pageNo--;
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        // Takes the "message" list out of the response map, turns it back into
                        // JSON text, and parses that text into MessageModel objects.
                        List<MessageModel> objects = FJson.getObjects(JSON.toJSONString(JsonParse.getList(result,"message")),MessageModel.class);
                        loaded = true;
                        // A page size of 10 is assumed. For example, 7 results mark the last page
                        // and stop further footer loads, while exactly 10 allow one more request,
                        // which may come back empty.
                        isLastPage = objects.size() < 10;
                        if (pageNo == 1) {
                            // Page 1 replaces the list reference, so a refresh drops the old rows.
                            // Later pages append to that same list.
                            mDatas = objects;
                        } else {
                            mDatas.addAll(objects);
                        }
                        mAdapter.setList(mDatas);
                    }
                });
    }

    @Override
    protected void onNetSuccess(int action, ResponseEntry entry) {
        super.onNetSuccess(action, entry);
        if (action == Urls.getSystemMessageListPage_Code) {
            hideLoading();
            stopRefresh();
            if (entry.isSuccess()) {
                MessageData object = FJson.getObject(entry.getBody().toString(), MessageData.class);
                isLastPage = object.isLastPage();
                // The server's first-page flag clears the rows before adding. A null list on a
                // later page gives the page number back, so the same page is asked for again.
                if (object.isFirstPage()) mDatas.clear();
                if (object.getList() != null) {
                    mDatas.addAll(object.getList());
                } else if (pageNo > 1) pageNo--;
                mAdapter.setList(mDatas);

            } else {
                showToast(entry.getMsg());
                // When a first-page request fails, stale rows are cleared; when a later page
                // fails, the rows already loaded stay.
                if (pageNo == 1) {
                    mDatas.clear();
                    mAdapter.setList(mDatas);
                }
            }
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
        if (pageNo == 1) {
            mDatas.clear();
            mAdapter.setList(mDatas);
        }
    }

    @Override
    protected void Init() {
        setLayTopTitle("消息");
        setLayTopLeftIv(R.drawable.ic_back);

        mAdapter = new MsgAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object data, int eventType, int position) {
                MessageModel model = (MessageModel) data;
                Intent intent = new Intent(MessageActivity.this, MsgDetailsActivity.class);
                // Sent under the key MsgDetailsActivity reads with getSerializableExtra, so the
                // two keys have to stay the same.
                intent.putExtra("IntentKey.DATA", model);
                startActivity(intent);
            }
        });
        lvCommon.setAdapter(mAdapter);
        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        loadDatas(true);
    }


    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // On the last page the footer indicator is closed and a toast is shown, with no request
        // and no change to pageNo.
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
            return;
        }
        // Raised before the request; for example, 2 becomes 3, and if page 3 fails, netOnFinish
        // sets it back to 2.
        pageNo++;
        loadDatas(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageNo = 1;
        loadDatas(false);
    }

    /**
     * Both indicators are closed because the same callback serves header refreshes and footer
     * loads.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}

/*
 * Shows the signed-in member's collected posts as a paged list with pull-to-refresh at the top and
 * load-more at the bottom. Init wires the adapter and pull listeners, then requests page 1 with a
 * loading dialog. A header pull resets pageNo to 1, and a footer pull advances it unless
 * isLastPage is set. loadDatas fetches that page, and its callback either replaces or extends
 * mDatas and rebinds the adapter. pageNo and isLastPage are shared by the pull handlers and the
 * callbacks, so a failed later page rolls pageNo back. Tapping a row opens the post detail screen
 * with that post attached.
 */
package com.bm.engine.ui.mine;

import android.content.Intent;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.post.PostsInfoActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.comm.model.PostData;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.ui.mine.adapter.PostCollAdapter;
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
 * @dw 收藏帖子
 */
@InjectLayer(R.layout.ac_listview)
public class UserPCollActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    ListView lvCommon;

    PostCollAdapter mAdapter;
    /**
     * Backing list for the adapter. A first-page response swaps in a new list object, so every
     * change is followed by setList to rebind the adapter.
     */
    private List<PostModel> mDatas = new ArrayList<>();

    /**
     * One-based page to request. It is incremented before a load-more request and decremented
     * again if that page does not arrive.
     */
    private int pageNo = 1;
    /**
     * Set when the last page returned fewer than 10 items. Further footer pulls then stop without
     * sending a request.
     */
    private boolean isLastPage = false;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_mine_pcoll));
        mAdapter = new PostCollAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object o, int index, int type) {
                // 帖子详情
                PostModel item = (PostModel) o;
                Intent intent = new Intent(UserPCollActivity.this, PostsInfoActivity.class);
                // The whole PostModel goes in as the extra, which compiles only because PostModel
                // is Serializable or Parcelable.
                intent.putExtra("IntentKey.DATA", item);
                startActivity(intent);
            }
        });
        lvCommon.setAdapter(mAdapter);
        // Binds the empty list first, so the adapter has data before the first response arrives.
        mAdapter.setList(mDatas);

        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        // Only this first load shows the blocking dialog. Pulls pass false because the pull
        // indicator already shows progress.
        loadDatas(true);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    private void loadDatas(boolean loading) {
        OkHttpParam request = new OkHttpParam();
        request.add("pageNumber", pageNo);
        request.add("memberId", LocatData.Init().getMemberId());

        Http.with(mContext).setShowLoadingDialog(loading)
                .setObservable(Http.getApiService(ApiService.class).getMyFaverateBbsList("Cas", "GetMyFaverateBbsList", LocatData.Init().getMemberId(), pageNo))
                .setDataListener(new HttpCallBack() {
                    // A new callback is made for each request, so this flag tracks only that
                    // request. It stays false unless netOnSuccess ran.
                    boolean loaded;

                    @Override
                    public void netOnSuccess(Map<String, Object> map) {
                        List<PostModel> list = FJson.getObjects(JSON.toJSONString(JsonParse.getList(map, "list")), PostModel.class);
                        loaded = true;
                        // 10 is treated as the page size. For example, 7 items marks the last
                        // page. Exactly 10 allows one more pull, and if that pull returns 0 items
                        // it sets the flag.
                        isLastPage = list.size() < 10;
                        if (pageNo == 1) {
                            // On page 1 the list is replaced rather than appended to, so a refresh
                            // drops items from earlier pages.
                            mDatas = list;
                        } else {
                            mDatas.addAll(list);
                        }
                        mAdapter.setList(mDatas);
                    }

                    @Override
                    public void netOnFinish() {
                        // Ends both the header and footer indicators, since either kind of pull
                        // can lead here. A later page that failed is handed back, so the next
                        // pull asks for it again.
                        stopRefresh();
                        if (!loaded && pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        // Only responses tagged with the collected-post list code are handled here. In this path,
        // first and last page come from the response body, not from pageNo.
        if (requestCode == Urls.getMyCollectPostListPage_Code) {
            hideLoading();
            stopRefresh();
            if (entry.isSuccess()) {
                PostData data = FJson.getObject(entry.getBody().toString(), PostData.class);
                isLastPage = data.isLastPage();
                if (data.isFirstPage()) {
                    mDatas.clear();
                }
                if (data.getList() != null) {
                    mDatas.addAll(data.getList());
                } else {
                    // When a later page comes back with no list, it is handed back so the next
                    // pull asks for it again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
                mAdapter.setList(mDatas);
            } else {
                showToast(entry.getMsg());
                // An error on page 1 empties the list so stale items do not stay shown. An error
                // on a later page keeps what is already loaded.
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
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        // On the last page, the footer indicator must still be ended by hand, because no request
        // will end it.
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
            return;
        }
        // Incremented before the request. netOnFinish decrements it if this page fails to load.
        pageNo++;
        loadDatas(false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        // A refresh restarts at page 1. isLastPage is recomputed by the response.
        pageNo = 1;
        loadDatas(false);
    }

    /**
     * Ends both indicators, because the caller does not know which pull started the request.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}

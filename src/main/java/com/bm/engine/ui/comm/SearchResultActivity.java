/*
 * Lists forum posts whose title matches the keyword received in the intent, with pull-down refresh
 * and pull-up paging. Init shows the keyword, sets up the adapter and the pull view, then requests
 * page 1. onHeaderRefresh resets pageNo to 1 and onFooterLoad advances it, and both go through
 * loadDatas. pageNo, isLastPage and mDatas are shared by these handlers and the request callbacks,
 * which replace the list on page 1, append on later pages, and step pageNo back when a later page
 * does not load. Tapping a post opens its detail screen, and tapping the search text opens the
 * search screen with the current keyword.
 */
package com.bm.engine.ui.comm;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.post.MadePostsActivity;
import com.bm.engine.dylan.post.PostsInfoActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.comm.adapter.PostsAdapter;
import com.bm.engine.ui.comm.model.PostData;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.utils.JumpUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 搜索结果
 */

@InjectLayer(R.layout.ac_search_result)
public class    SearchResultActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    ListView lvCommon;
    @InjectView(click = "OnClick")
    ImageButton ibBack;
    @InjectView(click = "OnClick")
    TextView tvSearch;
    @InjectView(click = "OnClick")
    ImageButton ibRelease;

    PostsAdapter mAdapter;
    /**
     * Keyword from the caller; it is sent as the title filter with every page request and handed
     * back when the search text is tapped.
     */
    String mSearchStr;

    private List<PostModel> mDatas = new ArrayList<>();

    /**
     * Page index starting at 1; the footer handler raises it before sending a request, so while a
     * request is in flight it already names the page being fetched.
     */
    private int pageNo = 1;

    /**
     * Set from PostData in onNetSuccess, or by a short page in loadDatas. While it is true,
     * footer loads are refused.
     */
    private boolean isLastPage = false;

    /**
     * clickType is never changed in this class, so every request sends 1.
     */
    private final int TYPE_NEW = 1;

    private int clickType = TYPE_NEW;

    @Override
    public void OnClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.tvSearch:
                Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
                // Sends false under KEY and the current keyword under FLAG; unlike the back
                // branch, this screen stays open.
                intent.putExtra("IntentKey.KEY", false);
                intent.putExtra("IntentKey.FLAG", mSearchStr);
                startActivity(intent);
                break;
            case R.id.ibRelease:
                JumpUtils.gotoActivity(SearchResultActivity.this, MadePostsActivity.class, false, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void Init() {
        mSearchStr = getIntent().getStringExtra("IntentKey.KEY");
        ToolsUtils.setText(tvSearch, mSearchStr);
        mAdapter = new PostsAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object obj, int position, int type) {
                PostModel model = (PostModel) obj;
                Intent intent = new Intent(SearchResultActivity.this, PostsInfoActivity.class);
                // The whole PostModel is put into the intent, so putExtra accepts it only because
                // the type is Serializable or Parcelable.
                intent.putExtra("IntentKey.DATA", model);
                startActivity(intent);
            }
        });

        lvCommon.setAdapter(mAdapter);

        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        // Only the first load shows the loading dialog; refresh and paging pass false because the
        // pull view shows its own indicator.
        loadDatas(true);
    }

    private void loadDatas(boolean showLoadingDialog) {
        OkHttpParam params = new OkHttpParam();
        params.add("pageNumber", pageNo);
        params.add("postTitle", mSearchStr);
        params.add("clickType", clickType);
        Http.with(mContext).setShowLoadingDialog(showLoadingDialog)
                .setObservable(Http.getApiService(ApiService.class)
                        .getBbsList("Bbs", "GetBbsList", pageNo, mSearchStr, null, clickType))
                .setDataListener(new HttpCallBack() {
                    // Each request gets its own callback object with this flag starting at false,
                    // so a page that never reaches netOnSuccess leaves it false when netOnFinish
                    // runs.
                    boolean loaded;

                    @Override
                    public void netOnFinish() {
                        // Stops both header and footer indicators so neither spinner stays active.
                        // A later page that failed is handed back, so the next footer load asks
                        // for it again.
                        stopRefresh();
                        if (!loaded && pageNo > 1) pageNo--;
                    }

                    @Override
                    public void netOnSuccess(Map<String, Object> result) {

                        // bbs_info is serialized back to JSON and parsed into PostModel objects.
                        List<PostModel> list = FJson.getObjects(JSON.toJSONString(JsonParse.getList(result,"bbs_info")), PostModel.class);
                        loaded = true;
                        // A page with fewer than 10 items marks the end: 10 items keeps paging
                        // open and 4 closes it. If the last full page holds exactly 10 items, one
                        // more fetch that returns 0 is needed to close paging.
                        isLastPage = list.size() < 10;
                        if (pageNo == 1) {
                            // Page 1 replaces mDatas with the parsed list itself, and later pages
                            // append to that same list, so pages of 10 and then 4 items show 14.
                            mDatas = list;
                        } else {
                            mDatas.addAll(list);
                        }

                        mAdapter.setList(mDatas);
                    }
                });
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        // Only the page-list request code is handled here; its body is parsed as a PostData that
        // carries its own first-page and last-page flags.
        if (requestCode == Urls.getPostListPage_Code) {
            hideLoading();
            stopRefresh();
            if (entry.isSuccess()) {
                PostData data = FJson.getObject(entry.getBody().toString(),
                        PostData.class);
                isLastPage = data.isLastPage();
                if (data.isFirstPage()) {
                    mDatas.clear();
                }
                if (data.getList() != null) {
                    mDatas.addAll(data.getList());
                } else {
                    // A null list on a later page takes back the footer's increment, so the next
                    // footer load asks for the same page again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
                mAdapter.setList(mDatas);
            } else {

                showToast(entry.getMsg());
                // On an error, only a first-page request clears the list; later pages keep the
                // posts already shown.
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
        // A failed first page empties the list, while a failed later page leaves the loaded posts
        // in place.
        if (pageNo == 1) {
            mDatas.clear();
            mAdapter.setList(mDatas);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // At the end of the results, the footer spinner stops at once and pageNo stays unchanged.
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
            return;
        }
        pageNo++;
        loadDatas(false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Refresh always restarts at page 1, so the success callback replaces the list instead of
        // appending to it.
        pageNo = 1;
        loadDatas(false);
    }

    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

}

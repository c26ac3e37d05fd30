/*
 * Lists the member's own forum posts one page at a time, with pull-to-refresh, a footer load for
 * more pages, and swipe-to-delete rows. The layout and the two views are injected from the
 * annotations, then Init wires the adapter and makes the first load. The page state pageNo and
 * isLastPage is shared by the footer handler, the header handler and the load callback. A header
 * refresh resets to page 1, which replaces the list; a footer load moves the page on and appends.
 * Tapping a row opens the post's details, while a delete event records the post in delPost and
 * sends the delete request. onNetSuccess and onNetFailure handle replies that come in by request
 * code through the base class.
 */
package com.bm.engine.dylan.my.post;

import android.content.Intent;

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
import com.bm.engine.ui.mine.adapter.PostDelAdapter;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.engine.view.SwipeListView;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 类描述： 用户发帖(帖子删除)
 */

@InjectLayer(R.layout.ac_user_post)
public class UserPostsActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    AbPullToRefreshView abCommon;
    @InjectView
    SwipeListView lvCommon;

    PostDelAdapter mAdapter;
    private List<PostModel> mDatas = new ArrayList<>();

    private int pageNo = 1;// 当前页码
    PostModel delPost;
    private boolean isLastPage = false;

    /**
     * isLoading controls only the loading dialog: Init passes true, while the header and footer
     * handlers pass false because their own indicators already show progress.
     */
    private void loadDatas(boolean isLoading) {
        OkHttpParam param = new OkHttpParam();
        param.add("pageNumber", pageNo);
        param.add("memberId", LocatData.Init().getMemberId());
        Http.with(mContext)
                .setShowLoadingDialog(isLoading)
                .setObservable(Http.getApiService(ApiService.class)
                        .getMyBbsList("Cas", "GetMyBbsList", LocatData.Init().getMemberId(),pageNo))
                .setDataListener(new HttpCallBack() {
                    // Each request gets its own flag, which is set only on success, so netOnFinish
                    // can tell a failed request from a successful one.
                    boolean loaded;

                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        loaded = true;
                        // The "list" entry is turned back into JSON text and parsed as PostModel
                        // objects.
                        List<PostModel> posts = FJson.getObjects(JSON.toJSONString(JsonParse.getList(result,"list")), PostModel.class);
                        // A page shorter than 10 marks the end, so 7 posts set isLastPage. A full
                        // page of 10 leaves it false, and the following footer load may come back
                        // with 0 posts and set it then.
                        isLastPage = posts.size() < 10;
                        // On page 1, mDatas becomes the freshly parsed list, which drops the old
                        // rows. Later pages are appended to that same list.
                        if (pageNo == 1) {
                            mDatas = posts;
                        } else {
                            mDatas.addAll(posts);
                        }
                        mAdapter.setList(mDatas);
                    }

                    @Override
                    public void netOnFinish() {
                        // Both the header and footer indicators are stopped whatever the outcome.
                        // A later page that failed is handed back, so the next footer load asks
                        // for it again.
                        if (!loaded && pageNo > 1) pageNo--;
                        stopRefresh();
                    }
                });

    }

    /**
     * 注释：删除帖子
     */
    protected void postDel() {
        OkHttpParam param = new OkHttpParam();
        param.add("postId", delPost.getPostId());
        param.add("memberId", LocatData.Init().getMemberId());
        // delPost must be set before this is called, and Init's item listener sets it just before
        // calling.
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class)
                        .deleteMyBbs("Cas", "DeleteMyBbs",LocatData.Init().getMemberId(),delPost.getPostId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        showToast("删除成功");
                        // Deletes the post locally only once the server call succeeds, by removing
                        // that same object from mDatas and resetting the adapter.
                        mDatas.remove(delPost);
                        mAdapter.setList(mDatas);
                    }
                });
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            // This is the delete reply that arrives by request code, and it updates the list the
            // same way postDel's callback does.
            case Urls.delete_Code:// 帖子删除
                hideLoading();
                if (entry.isSuccess()) {
                    showToast("删除成功");
                    mDatas.remove(delPost);
                    mAdapter.setList(mDatas);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case Urls.getMyPostListPage_Code:// 帖子列表
                hideLoading();
                stopRefresh();
                if (entry.isSuccess()) {
                    // The page flags come from the reply body, so a first page clears the old rows
                    // before the new ones are added.
                    PostData data = FJson.getObject(entry.getBody().toString(), PostData.class);
                    isLastPage = data.isLastPage();
                    if (data.isFirstPage()) {
                        mDatas.clear();
                    }
                    if (data.getList() != null) {
                        mDatas.addAll(data.getList());
                    } else {
                        // A later page with no list moves pageNo back, so the next footer load
                        // asks for that page again.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                    mAdapter.setList(mDatas);
                } else {
                    showToast(entry.getMsg());
                    // On an error for page 1 the list is emptied, and resetItems is also called on
                    // the swipe list, which the failure path below does not do.
                    if (pageNo == 1) {
                        mDatas.clear();
                        mAdapter.setList(mDatas);
                        lvCommon.resetItems();
                    }
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        hideLoading();
        stopRefresh();
        // Only a failed first page empties the list, so rows from earlier pages stay on screen
        // when a later page fails.
        if (pageNo == 1) {
            mDatas.clear();
            mAdapter.setList(mDatas);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // isLastPage is set when a page comes back short. When it is true, no request is sent and
        // the footer is stopped here.
        if (isLastPage) {
            abCommon.onFooterLoadFinish();
            showToast("已经是最后一页了");
        } else {
            // pageNo moves forward before the request is sent, and loadDatas's netOnFinish moves
            // it back if the request fails.
            pageNo++;
            loadDatas(false);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Going back to page 1 makes the success callback replace mDatas instead of appending to
        // it.
        pageNo = 1;
        loadDatas(false);
    }

    /**
     * Both indicators are stopped because either the header or the footer may have started the
     * request.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_mine_post));
        mAdapter = new PostDelAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object obj, int type, int position) {
                PostModel post = (PostModel) obj;
                // Type 0 opens the details screen, and type 1 deletes at once, with no confirm
                // step.
                if (type == 0) { // 跳转到帖子详情
                    Intent intent = new Intent(UserPostsActivity.this, PostsInfoActivity.class);
                    // The post travels under the literal key "IntentKey.DATA", so the details
                    // screen must read that same string.
                    intent.putExtra("IntentKey.DATA", post);
                    startActivity(intent);
                } else if (type == 1) { // 删除帖子
                    delPost = post;
                    postDel();
                }
            }
        });

        // Sets the width of the area revealed by a swipe to 120 dp, converted to pixels for this
        // screen.
        lvCommon.setRightViewWidth(ToolsUtils.dip2px(this, 120));
        lvCommon.setAdapter(mAdapter);
        // Gives the adapter the still-empty list before the first load, which is the only load
        // here that shows the loading dialog.
        mAdapter.setList(mDatas);

        abCommon.setOnHeaderRefreshListener(this);
        abCommon.setOnFooterLoadListener(this);
        loadDatas(true);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // Closes this screen after the base class has handled the left title button.
        finish();
    }
}

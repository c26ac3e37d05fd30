/*
 * Shows forum posts split into boards, one tab per board, with pull-to-refresh paging and a button
 * for writing a new post. initData builds the list adapter and the refresh and tab listeners, then
 * asks for the boards. When they arrive, each becomes a tab and a header refresh starts, which
 * runs getPostList for the selected tab's board. The fields pageNo, dataList and list are shared
 * by those callbacks: header refreshes reset the page, footer loads advance it, and the selected
 * tab index is used as an index into list, so tabs must stay in board order.
 */
package com.bm.engine.dylan.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.bluemobi.dylan.base.BaseFragment;
import cn.bluemobi.dylan.base.adapter.common.ViewHolder;
import cn.bluemobi.dylan.base.adapter.common.abslistview.MultiItemCommonAdapter;
import cn.bluemobi.dylan.base.adapter.common.abslistview.MultiItemTypeSupport;
import cn.bluemobi.dylan.base.adapter.common.recyclerview.CommonAdapter;
import cn.bluemobi.dylan.base.adapter.common.recyclerview.OnItemClickListener;
import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.dylan.post.MadePostsActivity;
import com.bm.engine.dylan.post.PostsInfoActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.ui.comm.SearchActivity;
import com.bm.engine.ui.comm.adapter.PostsAdapter;
import com.bm.engine.ui.comm.model.BoardModel;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostFragment extends BaseFragment {
    private FrameLayout        flSearch;
    private TabLayout          tb;
    private AbPullToRefreshView refresh;
    private ListView           lv;
    private ImageButton        ib_white;
    

    /**
     * Rows of the post list as raw response maps. Page 1 replaces this reference and later pages
     * append to it, so the adapter is handed the current reference after every load.
     */
    private List<Map<String, Object>>                        dataList = new ArrayList<>();
    private MultiItemCommonAdapter<Map<String, Object>> adapter;
    /**
     * One-based page to request next. A header refresh sets it to 1, a footer load adds 1, and a
     * failed later page takes it back by 1.
     */
    private              int                                       pageNo   = 1;
    /**
     * Boards in the same order as the tabs; null until the board request succeeds.
     */
    private List<BoardModel>                                       list;
    PostsAdapter mAdapter;
    private List<PostModel> mDatas = new ArrayList<>();

    @Override
    protected void initView(View convertView) {
        flSearch = (FrameLayout) findViewById(R.id.flSearch);
        tb = (TabLayout) findViewById(R.id.tb);
        refresh = (AbPullToRefreshView) findViewById(R.id.refresh);
        lv = (ListView) findViewById(R.id.lv);
        ib_white = (ImageButton) findViewById(R.id.ib_white);
    }


    @Override
    protected int setContentView() {
        return R.layout.fm_post;
    }

    @Override
    protected void initData() {
        // Picks a row layout from the number of images in the post, so text-only posts and image
        // posts share one list.
        MultiItemTypeSupport<Map<String, Object>> support = new MultiItemTypeSupport<Map<String, Object>>() {
            @Override
            public int getLayoutId(int position, Map<String, Object> itemBean) {
                // Example: a post with 2 images gives type 2 and so it_posts2; a post with 5
                // images gives type 3 and so it_posts3.
                switch (getItemViewType(position, itemBean)) {
                    case 0:
                        return R.layout.it_posts0;
                    case 1:
                        return R.layout.it_posts1;
                    case 2:
                        return R.layout.it_posts2;
                    case 3:
                        return R.layout.it_posts3;
                }
                // Reached only for a type outside 0 to 3, which getItemViewType does not return.
                return R.layout.it_posts0;
            }

            @Override
            public int getViewTypeCount() {
                // Must match the four types 0 to 3 that getItemViewType can return.
                return 4;
            }

            // The view type is the number of images, capped at 3
            @Override
            public int getItemViewType(int position, Map<String, Object> map) {
                List<String> list = JsonParse.getList(map, "img_url", String.class);
                // A missing image list and an empty one both give type 0, the layout without
                // images.
                return list == null ? 0 : list.size() > 3 ? 3 : list.size();
            }
        };

        adapter = new MultiItemCommonAdapter<Map<String, Object>>(mContext, dataList, support) {
            @Override
            public void convert(ViewHolder helper, final Map<String, Object> item) {
                // These four text fields are set for every layout; only the image part differs by
                // type below.
                helper.setText(R.id.tvPostTxt, JsonParse.getString(item, "postTitle"));
                helper.setText(R.id.tvPostNick, JsonParse.getString(item, "nickname"));
                helper.setText(R.id.tvMsgComm, JsonParse.getString(item, "commentCount"));
                helper.setText(R.id.tvPostTime, JsonParse.getString(item, "ctime"));
                // Type 0 has no image view, so it has no case here.
                switch (getItemViewType(helper.getMyPosition())) {
                    case 1: {
                        final List<String> list = JsonParse.getList(item, "img_url", String.class);
                        // Types 1 and 2 show only the first image. The list has at least one
                        // entry, because these types need a size of 1 or 2.
                        helper.setImageUrl(R.id.iv, list.get(0), R.drawable.icon_default, R.drawable.icon_default);
                        break;
                    }
                    case 2: {
                        final List<String> list = JsonParse.getList(item, "img_url", String.class);
                        helper.setImageUrl(R.id.iv, list.get(0), R.drawable.icon_default, R.drawable.icon_default);
                        break;
                    }
                    case 3: {
                        RecyclerView rv = helper.getView(R.id.rv);
                        // Rows are recycled, so the strip is cleared and given a fresh layout
                        // manager and adapter on every bind, or it would keep the previous post's
                        // images.
                        rv.removeAllViews();
                        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                        final List<String> list = JsonParse.getList(item, "img_url", String.class);
                        final CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.view_comm_pic, list) {
                            @Override
                            public void convert(ViewHolder helper, String item) {
                                helper.setImageUrl(R.id.ivPostsPic, item, R.drawable.icon_default, R.drawable.icon_default);
                            }
                        };
                        rv.setAdapter(adapter);
                        // Tapping any image opens the detail for the whole post. The map used is
                        // the row's item, since this listener is created in the outer convert, not
                        // in the picture adapter's.
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                                PostModel model = new PostModel();
                                model.setPostId(JsonParse.getString(item, "postId"));
                                model.setNickname(JsonParse.getString(item, "nickname"));
                                model.setAvatar(JsonParse.getString(item, "avatar"));
                                model.setPostTitle(JsonParse.getString(item, "postTitle"));
                                Intent intent = new Intent(mContext, PostsInfoActivity.class);
                                // The detail screen gets the same four fields under the same key
                                // as a tap on a list row.
                                intent.putExtra("IntentKey.DATA", model);
                                startActivity(intent);
                            }
                        });
                        break;
                    }

                }
            }
        };
        lv.setAdapter(adapter);
        refresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // A pull on the header always reloads from the first page, so the list is replaced
                // rather than extended.
                pageNo = 1;
                getPostList();
            }
        });
        refresh.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The page is advanced before the request; netOnFinish takes it back if no data
                // came in.
                pageNo++;
                getPostList();
            }
        });
        tb.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Starting a header refresh resets to page 1 and loads the newly selected board's
                // posts.
                refresh.headerRefreshing();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        Http.with(getContext())
                .setObservable(Http.getApiService(ApiService.class).getBoard("Bbs", "GetBoard", 1))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        // The board entries are turned back into JSON text so they can be parsed
                        // into BoardModel objects.
                        list = FJson.getObjects(JSON.toJSONString(JsonParse.getList(data, "bbs_board")), BoardModel.class);
                        setTabLayout(list);
                    }
                });
    }

    private void setTabLayout(List<BoardModel> list) {
        // Tabs are added in list order, so a tab's position is the index of its board in list.
        for (BoardModel model : list) {
            tb.addTab(tb.newTab().setText(model.getBoradName()));
        }
        // Starts the first load of posts once the tabs exist.
        refresh.headerRefreshing();
    }

    private void getPostList() {
        // The board is looked up by the selected tab index, so this needs the board list loaded
        // and tabs added in the same order as list; before the board request succeeds, list is
        // null and no tab is selected, so there is nothing to load.
        if (tb.getSelectedTabPosition() < 0) {
            refresh.onHeaderRefreshFinish();
            refresh.onFooterLoadFinish();
            return;
        }
        // Asks for the current pageNo of the board at the selected tab's index. The loading dialog
        // is hidden because the pull-to-refresh view already shows progress.
        Http.with(mContext).hideLoadingDialog()
                .setObservable(Http.getApiService(ApiService.class).getBbsList("Bbs", "GetBbsList", pageNo, null, list.get(tb.getSelectedTabPosition()).getBoardId(), 1))
                .setDataListener(new HttpCallBack() {
                    // Each request gets its own callback, so this flag tells its netOnFinish
                    // whether this request succeeded.
                    boolean loaded;

                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        loaded = true;
                        try {
                            List<Map<String, Object>> list = JsonParse.getList(data, "bbs_info");
                            // Example: after pages 1 and 2 of 10 posts each there are 20 rows, and
                            // a header refresh brings it back to the 10 rows of page 1.
                            if (pageNo == 1) {
                                dataList = list;
                            } else {
                                dataList.addAll(list);
                            }
                            // The adapter gets dataList again, because on page 1 it is a new list
                            // object that the adapter does not hold yet.
                            adapter.notifyDataSetChanged(dataList);

                        } catch (Exception e) {
                            // A response that can't be read leaves the rows as they were; loaded
                            // is already true, so the page number is not rolled back.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void netOnFinish() {
                        // Both indicators are closed whichever gesture started the load, since the
                        // request does not record which one it was. A later page that failed is
                        // handed back, so the next footer load asks for it again.
                        if (!loaded && pageNo > 1) pageNo--;
                        refresh.onHeaderRefreshFinish();
                        refresh.onFooterLoadFinish();
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void addListener() {
        // A tap on a row opens the post detail with the post's id, nickname, avatar and title.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PostModel model = new PostModel();
            // The tapped row's map is taken from the adapter by the list position.
            model.setPostId(JsonParse.getString((Map<String, Object>) adapter.getItem(position),"postId"));
            model.setNickname(JsonParse.getString((Map<String, Object>) adapter.getItem(position),"nickname"));
            model.setAvatar(JsonParse.getString((Map<String, Object>) adapter.getItem(position),"avatar"));
            model.setPostTitle(JsonParse.getString((Map<String, Object>) adapter.getItem(position),"postTitle"));

                Intent intent = new Intent(mContext, PostsInfoActivity.class);
                intent.putExtra("IntentKey.DATA", model);
                startActivity(intent);
            }
        });
        flSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The search screen is opened with the flag false under the key "IntentKey.KEY".
                intent.putExtra("IntentKey.KEY",false);
                startActivity(intent);
            }
        });
        ib_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login; only logged-in users reach post creation, which
                // receives the currently selected board (none before the boards load, and then
                // the board is picked there).
                if (!LocatData.Init().isLogin()) {
                    JumpUtils.gotoActivity(getActivity(), LoginActivity.class, false, null, null);
                } else {
                    Intent intent = new Intent(mContext,MadePostsActivity.class);
                    // The selected board goes as a Serializable under "IntentKey.DATA", or null
                    // when no tab is selected yet. The index check keeps list from being read
                    // before the boards have loaded.
                    intent.putExtra("IntentKey.DATA", tb.getSelectedTabPosition() < 0 ? null : (Serializable) list.get(tb.getSelectedTabPosition()));
                    startActivity(intent);
                }

            }
        });
    }

}

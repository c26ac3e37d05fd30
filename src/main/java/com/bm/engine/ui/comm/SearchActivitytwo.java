/*
 * Search screen for goods or posts that shows the local keyword history plus hot-search tags
 * fetched from the server. Init reads the mode flag and an optional prefill keyword, wires the
 * history list and the keyboard search action, then calls loadData. The loadData callback fills
 * mTagList and passes it to tagView. A typed keyword, a history item or a tag is sent under the
 * same intent key to MallListActivity in goods mode or to SearchResultActivity otherwise, and the
 * screen then finishes. onNetSuccess rebuilds the same tags when a response with either hot-search
 * request code reaches the base class callback.
 */
package com.bm.engine.ui.comm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.comm.adapter.SearchAdapter;
import com.bm.engine.ui.comm.model.Tag;
import com.bm.engine.ui.mall.MallListActivity;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.engine.view.ListViewForScrollView;
import com.bm.engine.view.TagListView;
import com.bm.engine.view.TagView;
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

@InjectLayer(R.layout.ac_searchtwo)
public class SearchActivitytwo extends BaseFragmentActivity implements
TagListView.OnTagClickListener {

    /**
     * Init uses these fields without looking the views up, so the injection annotations must bind
     * them before it runs; click = "OnClick" routes taps on tvCancel and tvEmpty to OnClick.
     */
    @InjectView
    EditText etSearch;
    @InjectView(click = "OnClick")
    TextView tvCancel;
    @InjectView
    TagListView tagView;
    @InjectView
    ListViewForScrollView lvItem;

    @InjectView(click = "OnClick")
    TextView tvEmpty;

    SearchAdapter mAdapter;

    /**
     * Backs the tag view; it is cleared and refilled on each hot-search response, so tags do not
     * pile up across loads.
     */
    private ArrayList<Tag> mTagList = new ArrayList<Tag>();

    boolean isGoods = false;

    /**
     * Prefill text for the search box; getStringExtra replaces this "" default with null when the
     * caller sends no FLAG extra.
     */
    String searchKey = "";

    @Override
    protected void Init() {
        isGoods = getIntent().getBooleanExtra("IntentKey.KEY", false);
        searchKey = getIntent().getStringExtra("IntentKey.FLAG");
        if (isGoods) {
            etSearch.setHint("搜索商品");
            ToolsUtils.setText(etSearch, searchKey);
        } else {
            etSearch.setHint(R.string.txt_search_posts);
            ToolsUtils.setText(etSearch, searchKey);
        }

        // The tag list is still empty at this point; tags appear only after the loadData response
        // arrives.
        tagView.setTags(mTagList);
        tagView.setOnTagClickListener(this);

        mAdapter = new SearchAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object obj, int position, int type) {
                Intent intent;
                if (isGoods) {
                    intent = new Intent(SearchActivitytwo.this, MallListActivity.class);
                } else {
                    intent = new Intent(SearchActivitytwo.this, SearchResultActivity.class);
                }
                intent.putExtra("IntentKey.KEY", obj.toString());
                startActivity(intent);
                finish();
            }
        });
        lvItem.setAdapter(mAdapter);

        // History comes from the local store and is picked by isGoods, the same flag that picks
        // the target screen.
        mAdapter.setList(isGoods ? LocatData.Init().getGoods() : LocatData.Init().getPosts());

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // By De Morgan this equals event != null && key-down && Enter, the same test as
                // the keyboard handler in SearchActivityThree.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || !(event == null || event.getAction() != KeyEvent.ACTION_DOWN
                        || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    String keyword = v.getText().toString().trim();
                    // An entry that is empty after trim shows a toast and returns false, so the
                    // action is not consumed.
                    if (!TextUtils.isEmpty(keyword)) {
                        Intent intent;
                        if (isGoods) {
                            LocatData.Init().addGood(keyword);
                            intent = new Intent(SearchActivitytwo.this, MallListActivity.class);
                            intent.putExtra("IntentKey.KEY", keyword);
                            startActivity(intent);
                            finish();
                        } else {
                            LocatData.Init().addPost(keyword);
                            intent = new Intent(SearchActivitytwo.this, SearchResultActivity.class);
                            intent.putExtra("IntentKey.KEY", keyword);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        showToast("搜索条件不能为空!");
                        return false;
                    }

                }
                return true;
            }
        });
        // Fetches the hot-search tags; Init does not wait for the result, so the screen offers
        // only history until the response arrives.
        loadData();
    }

    @Override
    public void OnClick(View v) {
        // The base class handles the click first, then this screen handles its own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvEmpty:
                if (isGoods) {
                    LocatData.Init().clearGood();
                } else {
                    LocatData.Init().clearPost();
                }
                mAdapter.setList(new ArrayList<String>());
                break;
            default:
                break;
        }
    }

    @Override
    public void onTagClick(TagView view, Tag result) {
        Intent intent;
        if (isGoods) {
            intent = new Intent(SearchActivitytwo.this, MallListActivity.class);
        } else {
            intent = new Intent(SearchActivitytwo.this, SearchResultActivity.class);
        }
        // The tag's title, not its id, is passed on as the keyword.
        intent.putExtra("IntentKey.KEY", result.getTitle());
        startActivity(intent);
        finish();
    }

    private void loadData() {
        OkHttpParam params = new OkHttpParam();

        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).hotSearch("System","HotSearch",isGoods?"1":"2"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        // The data field is read as a list of plain keyword strings.
                        List<String> list = JsonParse.getList(result,"data",String.class);
                        mTagList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            Tag tag = new Tag();
                            // Each id is the keyword's list position, so the third keyword gets id
                            // 2; every tag is marked checked.
                            tag.setId(i);
                            tag.setChecked(true);
                            tag.setTitle(list.get(i));
                            mTagList.add(tag);
                        }
                        // Hands the rebuilt list to tagView for display.
                        tagView.setTags(mTagList);
                    }
                });

    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        // Only the two hot-search request codes are handled here; other codes are left to the base
        // class call above.
        if (requestCode == Urls.goodsHotSearch_Code || requestCode == Urls.communityHotSearch_Code) {
            hideLoading();
            // When the entry is not a success, the existing tags stay as they were and the server
            // message is shown.
            if (entry.isSuccess()) {
                List<String> list = FJson.getObjects(entry.getBody().toString(), String.class);
                mTagList.clear();
                for (int i = 0; i < list.size(); i++) {
                    Tag tag = new Tag();
                    tag.setId(i);
                    tag.setChecked(true);
                    tag.setTitle(list.get(i));
                    mTagList.add(tag);
                }
                tagView.setTags(mTagList);
            } else {
                showToast(entry.getMsg());
            }
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        // Hides the loading indicator whichever request failed; the tag list is left unchanged.
        hideLoading();
    }


}

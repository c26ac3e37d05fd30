/*
 * Runs a goods search screen: onCreate binds the views, then Initdata shows the stored goods
 * history in the list, starts an async load of hot-search terms into the tag bar and watches the
 * keyboard action. A history row tap, a tag tap and a submitted keyword each open
 * ChooseGoodsListActivity with the term under IntentKey.KEY and "1" under KEEY, forward any
 * result, then finish this screen. Only a typed keyword is added to the history. The empty-history
 * button clears the goods or post history depending on isGoods.
 */
package com.fenrobex.base.repair.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.fenrobex.base.ApiService;
import com.fenrobex.base.R;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.bm.engine.ui.comm.model.Tag;
import com.bm.engine.view.ListViewForScrollView;
import com.bm.engine.view.TagView;

public class SearchActivityfour extends BaseFragmentActivity implements TagListVieww.OnTagClickListener {
    /**
     * Chooses which stored history the clear button empties; it starts true, so goods history is
     * cleared.
     */
    boolean isGoods = true;
    SearchAdapter mAdapter;
    private EditText etSearch;
    private TextView tvEmpty, tvCancel;
    private TagListVieww tagView;
    private ListViewForScrollView lvItem;
    private RelativeLayout mFlSearch;
    /**
     * Starts empty in Initdata and is refilled by the loadData callback, so the tag bar is blank
     * until the request succeeds.
     */
    private ArrayList<Tag> mTagList = new ArrayList<>();
    private View mVline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_searchtwo);
        // initView must run first, because Initdata uses tagView, lvItem and etSearch, which it
        // assigns.
        initView();
        Initdata();
    }

    @Override
    protected void Init() {

    }

    private void initView() {
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        // This listener has an empty onClick and is replaced by the anonymous listener set further
        // down, since a view keeps one click listener.
        tvCancel.setOnClickListener(this);
        mVline = findViewById(R.id.vline);
        etSearch = (EditText) findViewById(R.id.etSearchh);
        etSearch.setOnClickListener(this);
        mFlSearch = (RelativeLayout) findViewById(R.id.flSearch);
        tagView = (TagListVieww) findViewById(R.id.tagView);
        lvItem = (ListViewForScrollView) findViewById(R.id.lvItem);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvEmpty.setOnClickListener(this);

        //取消并关闭页面
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击清空历史记录
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoods) {
                    LocatData.Init().clearGood();
                } else {
                    LocatData.Init().clearPost();
                }
                // mAdapter is only assigned in Initdata, which onCreate runs after initView, so it
                // is set before any click arrives.
                mAdapter.setList(new ArrayList<String>());
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    protected void Initdata() {
        tagView.setTags(mTagList);
        tagView.setOnTagClickListener(this);
        mAdapter = new SearchAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object object, int code, int position) {
                Intent intent;
                intent = new Intent(SearchActivityfour.this, ChooseGoodsListActivity.class);
                intent.putExtra(IntentKey.KEY, object.toString());
                intent.putExtra(IntentKey.KEEY, "1");
                // The result of the opened list screen goes to whoever started this activity,
                // which is needed because this one finishes right after.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });
        lvItem.setAdapter(mAdapter);
        // Always loads goods history, whatever isGoods holds.
        mAdapter.setList(LocatData.Init().getGoods());
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send or done actions match with or without a key event, while a hardware
                // Enter matches only on key-down; event can be null for IME actions, hence the
                // null check.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    String keyWord = v.getText().toString().trim();
                    // Trimming makes input such as "   " count as empty, which shows a toast and
                    // returns false, leaving the action unhandled.
                    if (!TextUtils.isEmpty(keyWord)) {
                        // Only typed keywords are recorded, so history and tag taps never grow the
                        // history.
                        LocatData.Init().addGood(keyWord);
                        Intent intent;
                        intent = new Intent(SearchActivityfour.this, ChooseGoodsListActivity.class);
                        intent.putExtra(IntentKey.KEY, keyWord);
                        intent.putExtra(IntentKey.KEEY, "1");
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        finish();
                        return true;
                    } else {
                        Toast.makeText(SearchActivityfour.this, "搜索条件不能为空!", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                // Any other editor action is reported as handled.
                return true;
            }
        });
        loadData();
    }

    /***
     * tag栏目点击监听
     */
    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        Intent intent;
        intent = new Intent(this, ChooseGoodsListActivity.class);
        intent.putExtra(IntentKey.KEY, tag.getTitle());
        intent.putExtra(IntentKey.KEEY, "1");
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    /**
     * Requests the hot-search list and, on success, turns each returned string into a tag.
     */
    private void loadData() {
        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).
                        hotSearch("System", "HotSearch", "1"))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> data) {
                        List<String> list = JsonParse.getList(data, "data", String.class);
                        // Clearing first keeps a repeated load from appending duplicates.
                        mTagList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            Tag item = new Tag();
                            // The id is the list index, so ["a", "b"] yields tags with ids 0 and
                            // 1, both checked.
                            item.setId(i);
                            item.setChecked(true);
                            item.setTitle(list.get(i));
                            mTagList.add(item);
                        }
                        // The tags must be set again so the bar shows the rebuilt list.
                        tagView.setTags(mTagList);
                    }
                });
    }
}

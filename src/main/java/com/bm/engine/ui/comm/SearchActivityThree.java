/*
 * Shows a search screen that lists past keywords for goods or for posts, chosen by a boolean
 * intent extra, and passes a keyword on to the matching result screen. The keyword history comes
 * from the shared LocatData store. Typing a new keyword adds it to the store before the result
 * screen opens, and tapping a past keyword opens that screen directly. The clear action empties
 * the store's list and the adapter. Every path that opens a result screen also finishes this one.
 */
package com.bm.engine.ui.comm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.engine.ui.comm.adapter.SearchAdapter;
import com.bm.engine.ui.mall.MallListActivity;
import com.bm.engine.view.ListViewForScrollView;
import com.bm.engine.view.TagListView;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;

public class SearchActivityThree extends AppCompatActivity implements View.OnClickListener {


    private TextView mTvCancel;
    private View mVline;
    private EditText mEtSearch;
    private RelativeLayout mFlSearch;
    private TagListView mTagView;
    private ListViewForScrollView mLvItem;
    private TextView mTvEmpty;
    SearchAdapter mAdapter;
    /**
     * Picks goods (true) or posts (false) for every branch below; it is read once in onCreate and
     * falls back to posts when the extra is absent.
     */
    boolean isGoods = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_searchtwo);
        // initView must run before anything uses mLvItem or mEtSearch, because those fields stay
        // null until it binds them.
        initView();
        // The same key name carries a boolean here and a String keyword in the intents this screen
        // sends, which go to other screens.
        isGoods = getIntent().getBooleanExtra("IntentKey.KEY", false);

        mAdapter = new SearchAdapter(this);
        mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
            @Override
            public void onItemEvent(Object obj, int position, int type) {
                Intent intent;
                if (isGoods) {
                    intent = new Intent(SearchActivityThree.this, MallListActivity.class);
                } else {
                    intent = new Intent(SearchActivityThree.this, SearchResultActivity.class);
                }
                // obj is the clicked history entry, and toString turns it into the keyword string
                // that the result screen reads.
                intent.putExtra("IntentKey.KEY", obj.toString());
                startActivity(intent);
                // Finishing drops this screen, so pressing back on the result screen does not
                // return here.
                finish();
            }
        });
        mLvItem.setAdapter(mAdapter);

        // The history list is chosen by isGoods, so the flag must already be read above.
        mAdapter.setList(isGoods ? LocatData.Init().getGoods() : LocatData.Init().getPosts());

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches the keyboard's search action or a hardware Enter key-down; event is null
                // for plain IME actions, so the null check must come first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = v.getText().toString().trim();
                    // trim makes input of only spaces count as empty: "  " becomes "" and the
                    // toast is shown.
                    if (!TextUtils.isEmpty(keyword)) {
                        Intent intent;
                        if (isGoods) {
                            // The keyword is stored before leaving, so it shows in the history the
                            // next time this screen opens.
                            LocatData.Init().addGood(keyword);
                            intent = new Intent(SearchActivityThree.this, MallListActivity.class);

                        } else {
                            LocatData.Init().addPost(keyword);
                            intent = new Intent(SearchActivityThree.this, SearchResultActivity.class);
                        }
                        intent.putExtra("IntentKey.KEY", keyword);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(SearchActivityThree.this, "搜索条件不能为空!", Toast.LENGTH_LONG).show();
                        // false leaves the empty-input action unconsumed; every other action,
                        // matched or not, reaches the return true below.
                        return false;
                    }

                }
                return true;
            }
        });
    }

    private void initView() {
        mTvCancel = (TextView) findViewById(R.id.tvCancel);
        mTvCancel.setOnClickListener(this);
        mVline = findViewById(R.id.vline);
        mEtSearch = (EditText) findViewById(R.id.etSearch);
        mFlSearch = (RelativeLayout) findViewById(R.id.flSearch);
        mTagView = (TagListView) findViewById(R.id.tagView);
        mLvItem = (ListViewForScrollView) findViewById(R.id.lvItem);
        mTvEmpty = (TextView) findViewById(R.id.tvEmpty);
        // tvEmpty acts as the clear-history control, and both taps are routed to onClick.
        mTvEmpty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
                // After the store is cleared, a fresh empty list is shown instead of reading the
                // store again.
                mAdapter.setList(new ArrayList<String>());
                break;
        }
    }
}

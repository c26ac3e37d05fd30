/*
 * A search entry screen with two modes, chosen by the boolean IntentKey.KEY extra: goods search
 * and post search. Init puts any passed keyword in the box, shows that mode's stored history from
 * LocatData and requests the mode's hot words. When those arrive, they replace the tag list. A
 * keyboard search, a history item or a hot tag each starts MallListActivity or
 * SearchResultActivity with the keyword under IntentKey.KEY, then closes this screen. Only
 * keyboard searches are added to history.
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

@InjectLayer(value = R.layout.ac_search)
public class SearchActivity extends BaseFragmentActivity implements TagListView.OnTagClickListener {

	@InjectView
	EditText etSearch;
	@InjectView(click = "OnClick")
	TextView tvCancel;
	@InjectView
	TagListView tagView;
	@InjectView(click = "OnClick")
	TextView tvEmpty;

	@InjectView
	ListViewForScrollView lvItem;

	// tagView 数据源
	private ArrayList<Tag> mTagList = new ArrayList<Tag>();
	// Item列表
	SearchAdapter mAdapter;

	/**
	 * Read once in Init; every handler uses it to pick the target screen, the history store and
	 * the hot-word type.
	 */
	boolean isGoods = false;
	/**
	 * Replaced in Init by the IntentKey.FLAG extra, which is null when that extra is absent.
	 */
	String searchKey ="";
	@Override
	protected void Init() {

		isGoods = getIntent().getBooleanExtra("IntentKey.KEY", false);
		searchKey = getIntent().getStringExtra("IntentKey.FLAG");

		if (isGoods) {
			etSearch.setHint("搜索商品");
            ToolsUtils.setText(etSearch,searchKey);
		} else {
			etSearch.setHint(R.string.txt_search_posts);
            ToolsUtils.setText(etSearch,searchKey);
		}

		// 热词
		tagView.setTags(mTagList);
		tagView.setOnTagClickListener(this);
		// 列表
		mAdapter = new SearchAdapter(this);
		// A history row launches the target screen with its text but does not add to history
		// again.
		mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
			@Override
			public void onItemEvent(Object data, int innerId, int position) {
				Intent intent;
				if (isGoods){
					intent = new Intent(SearchActivity.this,MallListActivity.class);
				}else{
					intent = new Intent(SearchActivity.this,SearchResultActivity.class);
				}
				intent.putExtra("IntentKey.KEY", data.toString());
				startActivity(intent);
				finish();
			}
		});
		lvItem.setAdapter(mAdapter);
		// The mode's history is shown at once, before any network reply.
		mAdapter.setList(isGoods ? LocatData.Init().getGoods() : LocatData.Init().getPosts());


		// ===== 点击搜索
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Acts on the keyboard's search action or on an Enter key press delivered as
				// ACTION_DOWN.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String key = v.getText().toString().trim();
					// The trimmed text must be non-empty: "  " gets a toast and returns false,
					// leaving the event unconsumed. A valid key is saved to history before the
					// target screen starts.
					if (!TextUtils.isEmpty(key)) {
						Intent intent;
						if (isGoods) {
							LocatData.Init().addGood(key);
							intent = new Intent(SearchActivity.this,MallListActivity.class);
						} else {
							LocatData.Init().addPost(key);
							intent = new Intent(SearchActivity.this,SearchResultActivity.class);
						}
						intent.putExtra("IntentKey.KEY", key);
						startActivity(intent);
						finish();
						return true;
					} else {
						showToast("搜索条件不能为空!");
						return false;
					}
				}

				// Other editor actions are reported as consumed, with nothing done.
				return true;
			}
		});

		// =====取热词
		loadData();

	}

	@Override
	public void OnClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tvCancel:
			finish();
			break;
		// Clears the stored history for the current mode only and shows an empty list.
		case R.id.tvEmpty:
			if (isGoods){
				LocatData.Init().clearGood();
			}else{
				LocatData.Init().clearPost();
			}
			mAdapter.setList(new ArrayList<String>());
			break;
		default:
			break;
		}
	}

	@Override
	public void onTagClick(TagView view, Tag tag) {

		Intent intent;
		if (isGoods) {
            intent = new Intent(SearchActivity.this,MallListActivity.class);
		} else {
            intent = new Intent(SearchActivity.this,SearchResultActivity.class);
		}
		intent.putExtra("IntentKey.KEY", tag.getTitle());
		startActivity(intent);
		finish();
	}

	// =====取热词
	private void loadData() {
		final OkHttpParam params = new OkHttpParam();
		Http.with(mContext)
				.setObservable(
						Http.getApiService(ApiService.class)
								.hotSearch("System", "HotSearch", isGoods ? "1" : "2"))
				.setDataListener(new HttpCallBack() {

					@Override
					public void netOnSuccess(Map<String, Object> context) {

						List<String> keys = JsonParse.getList(context,"data",String.class);

						// The list is cleared before filling, so a repeated reply replaces the
						// tags rather than duplicating them. Each tag's id is its index in the
						// reply, and every tag starts checked.
						mTagList.clear();
						for (int i = 0; i < keys.size(); i++) {

							Tag tag = new Tag();
							tag.setId(i);
							tag.setChecked(true);
							tag.setTitle(keys.get(i));
							mTagList.add(tag);
						}
						tagView.setTags(mTagList);

					}
				});
	}

	@Override
	protected void onNetSuccess(int requestId, ResponseEntry result) {
		super.onNetSuccess(requestId, result);

		switch (requestId) {
			case Urls.goodsHotSearch_Code:
			case Urls.communityHotSearch_Code:
				// ======取热词
				hideLoading();
				if (result.isSuccess()) {
					List<String> keys = FJson.getObjects(result.getBody().toString(), String.class);
					mTagList.clear();
					for (int i = 0; i < keys.size(); i++) {

						Tag tag = new Tag();
						tag.setId(i);
						tag.setChecked(true);
						tag.setTitle(keys.get(i));
						mTagList.add(tag);
					}
					tagView.setTags(mTagList);
				} else {
					showToast(result.getMsg());
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onNetFailure(Call call, Exception e) {
		super.onNetFailure(call, e);
		hideLoading();
	}
}

/*
 * Shows the community board list with paging. onResume and pull-down refresh reset to page 1, and
 * pull-up asks for the next page unless the last one was reached. loadDatas fetches boards for the
 * current pageNo; the result replaces the shared mDatas on page 1, is appended on later pages, and
 * then refreshes the adapter. Tapping a board opens its posts, and tapping the search area opens
 * the search screen.
 */
package com.bm.engine.ui.comm.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragment;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.comm.PostsActivity;
import com.bm.engine.ui.comm.SearchActivity;
import com.bm.engine.ui.comm.adapter.CommAdapter;
import com.bm.engine.ui.comm.model.BoardData;
import com.bm.engine.ui.comm.model.BoardModel;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.repair.goods.Urls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述：社区
 */
public class CommFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	@InjectView
	AbPullToRefreshView abCommon;
	@InjectView
	FrameLayout flSearch;
	@InjectView
	ListView lvCommon;

	CommAdapter mAdapter;
	private List<BoardModel> mDatas = new ArrayList<>();
	/**
	 * Page counter used by every load path. It starts at 1 and is raised before a footer load is
	 * sent.
	 */
	private int pageNo = 1;
	/**
	 * Read by onFooterLoad to stop further paging.
	 */
	private boolean isLastPage = false;

	private void loadDatas(boolean showLoading) {
		OkHttpParam param = new OkHttpParam();
		param.add("pageNumber",pageNo);

		Http.with(getContext())
				.setShowLoadingDialog(showLoading)
				.setObservable(Http.getApiService(ApiService.class).getBoard("Bbs","GetBoard",pageNo))
				.setDataListener(new HttpCallBack() {
					// Set once a success arrives, so netOnFinish can tell a failed page from a
					// loaded one.
					boolean loaded;

					@Override
					public void netOnFinish() {
						// Both the header and footer animations are ended whether the request
						// succeeded or failed. A later page that failed is handed back, so the next
						// footer load asks for it again.
						stopRefresh();
						if (!loaded && pageNo > 1) pageNo--;
					}

					@Override
					public void netOnSuccess(Map<String, Object> result) {
						List<BoardModel> datas = FJson.getObjects(JSON.toJSONString(JsonParse.getList(result,"bbs_board")), BoardModel.class);
						loaded = true;
						// A page with fewer than 10 boards counts as the last. With 7 results
						// paging ends, while exactly 10 lets the next footer pull ask for another
						// page.
						isLastPage = datas.size() < 10;

						// Page 1 replaces the list so a refresh drops old boards; later pages are
						// appended.
						if (pageNo == 1){
							mDatas = datas;
						}else
							mDatas.addAll(datas);

						mAdapter.setList(mDatas);

					}
				});
	}

	@Override
	protected void onNetSuccess(int requestCode, ResponseEntry result) {
		super.onNetSuccess(requestCode, result);
		// Handles the board list answer delivered through the base fragment. The dialog and both
		// animations are ended first.
		switch (requestCode) {
			case Urls.getBoardListPage_Code:
				hideLoading();
				stopRefresh();

				if (result.isSuccess()) {
					BoardData data = FJson.getObject(result.getBody().toString(), BoardData.class);
					isLastPage = data.isLastPage();
					// A first-page answer clears the old boards before appending. A null list on a
					// later page rolls the counter back, so that page is asked for again.
					if (data.isFirstPage())
						mDatas.clear();
					if (data.getList() != null)
						mDatas.addAll(data.getList());
					else if (pageNo > 1) pageNo--;

					mAdapter.setList(mDatas);
				} else {
					showToast(result.getMsg());
					// On an error answer the message is shown, and only a first-page error empties
					// the list.
					if (pageNo == 1) {
						mDatas.clear();
						mAdapter.setList(mDatas);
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
		// A failed later page keeps the boards already shown.
		if (pageNo == 1) {
			mDatas.clear();
			mAdapter.setList(mDatas);
		}
	}

	@Override
	protected void Init() {
		mAdapter = new CommAdapter(getActivity());
		// The tapped row's model is cast back to BoardModel and passed to PostsActivity under the
		// "IntentKey.DATA" extra.
		mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
			@Override
			public void onItemEvent(Object data, int type, int position) {
				BoardModel model = (BoardModel) data;
				Intent intent = new Intent(getActivity(), PostsActivity.class);
				intent.putExtra("IntentKey.DATA",model);
				startActivity(intent);
			}
		});
		lvCommon.setAdapter(mAdapter);
		mAdapter.setList(mDatas);
		abCommon.setOnHeaderRefreshListener(this);
		abCommon.setOnFooterLoadListener(this);
		flSearch.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is reloaded from page 1 every time the fragment resumes, so the answer replaces the
		// list.
		pageNo = 1;
		loadDatas(false);
	}

	@Override
	protected int InitLayer() {
		return R.layout.fg_comm;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.flSearch:
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("IntentKey.KEY",false);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// At the last page no request is sent, so no callback will end the footer animation; it is
		// ended here.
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
		pageNo = 1;
		loadDatas(false);
	}

	private void stopRefresh() {
		abCommon.onHeaderRefreshFinish();
		abCommon.onFooterLoadFinish();
	}
}

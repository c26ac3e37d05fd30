/*
 * Shows the member's point total above a paged list of point records, with pull-to-refresh. Init
 * adds the header view, wires the adapter and both pull listeners, then loads page 1 with a
 * loading dialog. loadDatas fetches the page in pageNo, writes the total into the header, and
 * replaces or extends mDatas. pageNo, isLastPage and mDatas are shared by the loader, the pull
 * callbacks and the onNetSuccess handler for getMemberIntegralInfor_Code.
 */
package com.bm.engine.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mine.adapter.IntegralAdapter;
import com.bm.engine.ui.mine.model.IntegralData;
import com.bm.engine.ui.mine.model.IntegralModel;
import com.bm.engine.ui.mine.model.TempIntegral;
import com.bm.engine.utils.JumpUtils;
import com.fenrobex.base.repair.goods.ToolsUtils;
import com.fenrobex.base.repair.goods.Urls;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@InjectLayer(R.layout.ac_user_listview)
public class UserIntegralActivity extends BaseFragmentActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	IntegralAdapter mAdapter;
	@InjectView
	ListView lvCommon;
	@InjectView
	AbPullToRefreshView abCommon;

	/**
	 * Lives in the inflated header, not the activity layout, so it is looked up by hand instead of
	 * injected.
	 */
	TextView tvIntegral;
	
	/**
	 * Page of the request in flight or last loaded, starting at 1. A footer pull increments it
	 * before loading.
	 */
	private int pageNo = 1;
	private boolean isLastPage = false;
	
	private List<IntegralModel> mDatas = new ArrayList<IntegralModel>();

	@Override
	protected void onNetSuccess(int requestCode, ResponseEntry entry) {
		super.onNetSuccess(requestCode, entry);
		if (requestCode == Urls.getMemberIntegralInfor_Code) { // 我的积分首页
			hideLoading();
			stopRefresh();
			if (entry.isSuccess()) {
				// Here the server's isFirstPage flag, not pageNo, decides whether the list is
				// cleared. A null page list steps pageNo back so the next footer pull repeats that
				// page.
				TempIntegral data = FJson.getObject(entry.getBody().toString(), TempIntegral.class);
				IntegralData info = data.getIntegralList();
				isLastPage = info.isLastPage();
				if (info.isFirstPage()) { // 第一页
					mDatas.clear();
				}
				if (info.getList() != null) {
					mDatas.addAll(info.getList());
				} else {
					if (pageNo > 1) {
						pageNo--;
					}
				}
				ToolsUtils.setText(tvIntegral, data.getIntegral() + "");
				mAdapter.setList(mDatas);
			}else {
				showToast(entry.getMsg());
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
		// Only a page-1 failure empties the list; when a later page fails, the rows already shown
		// stay.
		if (pageNo == 1) {
			mDatas.clear();
			mAdapter.setList(mDatas);
		}
	}
	

	@Override
	protected void Init() {
		setLayTopLeftIv(R.drawable.ic_back);
		setLayTopTitle(getResources().getString(R.string.txt_mine_integral));
		setLayTopRightTv(getResources().getString(R.string.txt_mine_integral_rule));
		initHeadView();
		
		mAdapter = new IntegralAdapter(this);
		lvCommon.setAdapter(mAdapter);
		abCommon.setOnHeaderRefreshListener(this);
		abCommon.setOnFooterLoadListener(this);
		
		loadDatas(true);
	}
	
	private void initHeadView() {
		// Added before lvCommon.setAdapter in Init, the order ListView required on older Android
		// versions.
		View view = LayoutInflater.from(this).inflate(R.layout.ac_user_integral, null);
		tvIntegral = (TextView) view.findViewById(R.id.tvIntegral);
		
		lvCommon.addHeaderView(view);
	}

	private void loadDatas(boolean isLoading) { // 我的积分首页列表
		
		OkHttpParam params = new OkHttpParam();
		params.add("pageNumber", pageNo);
		params.add("memberId", LocatData.Init().getMemberId());
		Http.with(mContext).setShowLoadingDialog(isLoading).setObservable(Http.getApiService(ApiService.class).getMyPointList("Cas", "GetMyPointList", LocatData.Init().getMemberId(), pageNo))
		.setDataListener(new HttpCallBack() {
				// Set only when netOnSuccess runs for this request; netOnFinish reads it to tell a
				// failed page apart.
				boolean loaded;

				@Override
				public void netOnSuccess(Map<String, Object> map) {
					ToolsUtils.setText(tvIntegral, JsonParse.getString(map, "integral"));
					List<IntegralModel> list = JSON.parseArray(JSON.toJSONString(JsonParse.getList(map, "list")), IntegralModel.class);
					loaded = true;
					// Fewer than 10 rows marks the end. With 7 rows, further footer loads stop;
					// with exactly 10, one more request goes out, which may come back empty and
					// then sets the flag.
					isLastPage = list.size() < 10;
					// Page 1 swaps in the parsed list as mDatas instead of clearing it; later
					// pages append to whatever mDatas then holds.
					if (pageNo == 1)
						mDatas = list;
					else
						mDatas.addAll(list);
					mAdapter.setList(mDatas);
				}
				
				@Override
				public void netOnFinish() {
					// A later page that failed is handed back, so the next footer load asks for it
					// again.
					stopRefresh();
					if (!loaded && pageNo > 1) pageNo--;
				}
			});
	}
	
	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	@Override
	public void onClickRight() {
		super.onClickRight();
		JumpUtils.singlePage(this, getResources().getString(R.string.txt_integral_rule), "JFGZ");
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// When the last page is known, the footer animation ends at once and nothing is sent.
		if (isLastPage) {
			abCommon.onFooterLoadFinish();
			showToast("已经是最后一页了");
			return;
		} else {
			pageNo++;
			loadDatas(false);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resetting to 1 makes netOnSuccess replace the list rather than append to it.
		pageNo = 1;
		loadDatas(false);
	}

	/**
	 * Ends both header and footer animations, since either gesture can start a load.
	 */
	private void stopRefresh() {
		abCommon.onHeaderRefreshFinish();
		abCommon.onFooterLoadFinish();
	}
}

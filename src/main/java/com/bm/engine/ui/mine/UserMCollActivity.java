/*
 * Lists the member's favourite goods with pull-to-refresh paging, and lets a row open the goods
 * detail screen or add the goods to the cart; the right title button opens the cart screen. Init
 * wires the adapter's item events and both pull listeners, then loads page 1 with a loading
 * dialog. loadDatas, the pull callbacks and onNetSuccess share pageNo, isLastPage and mGoodsDatas.
 * postDelFav stores the chosen item in delModel so the reply handlers can remove that same item
 * once the server answers.
 */
package com.bm.engine.ui.mine;

import android.content.Intent;
import android.widget.ListView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.alibaba.fastjson.JSON;
import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.dylan.buy.ShopCarActivity;
import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.http.FJson;
import com.bm.engine.http.OkHttpParam;
import com.bm.engine.http.ResponseEntry;
import com.bm.engine.ui.mine.adapter.RecordAdapter;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.repair.goods.bean.GoodsData;
import com.fenrobex.base.repair.goods.bean.GoodsModel;
import com.fenrobex.base.repair.goods.Urls;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@InjectLayer(R.layout.ac_listview)
public class UserMCollActivity extends BaseFragmentActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	@InjectView
	ListView lvCommon;
	@InjectView
	AbPullToRefreshView abCommon;

	RecordAdapter mAdapter;

	/**
	 * Rows backing the adapter; replaced on page 1 and appended to on later pages.
	 */
	private List<GoodsModel> mGoodsDatas = new ArrayList<GoodsModel>();
	
	private int pageNo = 1;
	private boolean isLastPage = false;
	
	@Override
	protected void onNetSuccess(int requestCode, ResponseEntry entry) {
		super.onNetSuccess(requestCode, entry);
		
		// Hidden for every request code, including cart and favourite replies.
		hideLoading();
		if (requestCode == Urls.getAppGoodsCollectList_Code) { // 我的收藏
			stopRefresh();
			if (entry.isSuccess()) {
				GoodsData info = FJson.getObject(entry.getBody().toString(),
						GoodsData.class);
				isLastPage = info.isLastPage();
				// The server's isFirstPage flag decides clearing here. A null list steps pageNo
				// back so the next footer pull asks for that page again.
				if (info.isFirstPage()) { // 第一页
					mGoodsDatas.clear();
				}
				if (info.getList() != null) {
					mGoodsDatas.addAll(info.getList());
				} else {
					if (pageNo > 1) {
						pageNo--;
					}
				}
				mAdapter.setList(mGoodsDatas);
			}else {
				showToast(entry.getMsg());
				if (pageNo == 1) {
					mGoodsDatas.clear();
					mAdapter.setList(mGoodsDatas);
				}
			}
		}else if (requestCode == Urls.isGoodsCollect_Code) { // 取消收藏
			if (entry.isSuccess()) {
				// Removes by the stored model, so delModel must still point to the row the request
				// was made for.
				mGoodsDatas.remove(delModel);
				mAdapter.setList(mGoodsDatas);
			}else {
				showToast(entry.getMsg());
			}
		}else if(requestCode == Urls.addGoodsCart_Code) { // 加入购物车
			if (entry.isSuccess()) {
				showToast("产品已加入购物车");
			}else {
				showToast(entry.getMsg());
			}
		}
	}

	@Override
	protected void onNetFailure(Call call, Exception e) {
		super.onNetFailure(call, e);
		hideLoading();
		stopRefresh();
		// A failed first page empties the list; a failed later page leaves the rows already shown.
		if (pageNo == 1) {
			mGoodsDatas.clear();
			mAdapter.setList(mGoodsDatas);
		}
	}
	

	@Override
	protected void Init() {
		setLayTopLeftIv(R.drawable.ic_back);
		setLayTopTitle(getResources().getString(R.string.txt_mine_mcoll));
		setLayTopRightIv(R.drawable.ic_cart);
		
		mAdapter = new RecordAdapter(this,1);
		lvCommon.setAdapter(mAdapter);
		abCommon.setOnHeaderRefreshListener(this);
		abCommon.setOnFooterLoadListener(this);
		
		mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
			
			@Override
			public void onItemEvent(Object object, int type, int position) {
				// Type 0 opens the detail screen with the goods id under the literal key
				// "IntentKey.KEY", type 102 adds the goods to the cart, and any other type does
				// nothing.
				GoodsModel info = (GoodsModel) object;
				if(type==0) { // 进入详情
					Intent intent = new Intent(UserMCollActivity.this, MallDetailsActivity.class);
					intent.putExtra("IntentKey.KEY", info.getGoodsId());
					startActivity(intent);
				}else if(type==102) {
					addCar(info.getGoodsId());
				}
			}
		});
		loadDatas(true);
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	@Override
	public void onClickRight() {
		super.onClickRight();
		JumpUtils.gotoActivity(this, ShopCarActivity.class, false, null, null);
	}

	private void loadDatas(boolean isLoading) { // 我的收藏列表
		Http.with(mContext).setShowLoadingDialog(isLoading)
		.setObservable(Http.getApiService(ApiService.class).getMyFavoriteList("Cas", "GetMyFavoriteList", LocatData.Init().getMemberId(), pageNo))
		.setDataListener(new HttpCallBack() {
			// True only after netOnSuccess has run for this request, so netOnFinish can tell a
			// failed page apart.
			boolean loaded;

			@Override
			public void netOnSuccess(Map<String, Object> map) {
				List<GoodsModel> list = JSON.parseArray(JSON.toJSONString(JsonParse.getList(map, "list")), GoodsModel.class);
				loaded = true;
				// Under 10 rows ends paging. With 4 rows, footer loads stop; with exactly 10, one
				// more request goes out.
				isLastPage = list.size() < 10;
				// Page 1 takes the parsed list as the new mGoodsDatas object; later pages are
				// added onto it.
				if (pageNo == 1)
					mGoodsDatas = list;
				else
					mGoodsDatas.addAll(list);
				mAdapter.setList(mGoodsDatas);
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
	
	/**
	 * Item waiting to be removed. It is written before the login check and read when the reply
	 * arrives.
	 */
	GoodsModel delModel;

	private void postDelFav(GoodsModel info) { // 取消收藏
		delModel = info;
		// Without a login, the login screen opens and no request is sent.
		if(!LocatData.Init().isLogin()) {
			JumpUtils.gotoActivity(UserMCollActivity.this, LoginActivity.class, false, null, null);
			return;
		}
		OkHttpParam params = new OkHttpParam();
		params.add("memberId", LocatData.Init().getMemberId());
		params.add("goodsId", info.getGoodsId());
		// Sends addCollection for this goods id; a successful reply removes delModel from the list
		// and refreshes the adapter.
		Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addCollection("Goods", "AddCollection", LocatData.Init().getMemberId(), info.getGoodsId()))
		.setDataListener(new HttpCallBack() {
			
			@Override
			public void netOnSuccess(Map<String, Object> datas) {
				mGoodsDatas.remove(delModel);
				mAdapter.setList(mGoodsDatas);
			}
		});
	}
	
	private void addCar(String goodsId) { // 加入购物车
		OkHttpParam params = new OkHttpParam();
		params.add("memberId", LocatData.Init().getMemberId());
		params.add("goodsId", goodsId);
		// Passes 1 as the final argument; only a successful reply shows a toast.
		Http.with(mContext).setObservable(Http.getApiService(ApiService.class).addCart("Goods", "AddCart", LocatData.Init().getMemberId(), goodsId, 1))
		.setDataListener(new HttpCallBack() {
			
			@Override
			public void netOnSuccess(Map<String, Object> datas) {
				showToast("产品已加入购物车");
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// On a known last page, the footer animation stops and the request is skipped.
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

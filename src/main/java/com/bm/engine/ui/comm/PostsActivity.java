/*
 * Lists the posts of one board, passed in the launching Intent, with pull-to-refresh paging and
 * four tabs that set clickType. Each request carries pageNo, the board id and clickType. A tab
 * click resets pageNo to 1 and reloads with the dialog; header pulls reload page 1, and footer
 * pulls fetch the next page until isLastPage. Tapping an item opens its detail screen with the
 * PostModel. For a logged-in user, the release button opens the post editor for this board. The
 * base-class onNetSuccess and onNetFailure callbacks work on the same pageNo, isLastPage and
 * mDatas.
 */
package com.bm.engine.ui.comm;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.bm.engine.ui.comm.model.BoardModel;
import com.bm.engine.ui.comm.model.PostData;
import com.bm.engine.ui.comm.model.PostModel;
import com.bm.engine.user.LoginActivity;
import com.bm.engine.utils.JumpUtils;
import com.bm.engine.view.pull.AbPullToRefreshView;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.BaseAdapter;
import com.fenrobex.base.utils.LocatData;
import com.fenrobex.base.repair.goods.Urls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@InjectLayer(value = R.layout.ac_posts)
public class PostsActivity extends BaseFragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
AbPullToRefreshView.OnFooterLoadListener {

	@InjectView
	ListView lvCommon;
	@InjectView
	AbPullToRefreshView abCommon;
	@InjectView
	RadioGroup rGroup;
	@InjectView(click = "OnClick")
	RadioButton rbNew; // 最新
	@InjectView(click = "OnClick")
	RadioButton rbBrowse;// 最多浏览
	@InjectView(click = "OnClick")
	RadioButton rbNumber;// 最多回复
	@InjectView(click = "OnClick")
	RadioButton rbEssence; // + 精华
	@InjectView(click = "OnClick")
	ImageButton ibRelease; // 发布引子



	// 传过来的对象
    BoardModel mBoardModel;

	PostsAdapter mAdapter;
	// 数据源
	private List<PostModel> mDatas = new ArrayList<>();
	private int pageNo = 1;
	private boolean isLastPage = false;
	/**
	 * Values sent as clickType; OnClick maps each tab to one of them.
	 */
	private final int TYPE_NEW =1;
	private final int TYPE_VIEW =2;
	private final int TYPE_COMMENT =3;
	private final int TYPE_BEST =4;
	/**
	 * Starts at TYPE_NEW, so the first load sends 1. It keeps its value across header refreshes
	 * and footer loads until another tab is clicked.
	 */
	private int clickType = TYPE_NEW;

	/**
	 * Builds the request from pageNo, the board id and clickType, with null passed for the
	 * argument after the page number.
	 */
	private void loadDatas(boolean dialog) {
		final OkHttpParam params = new OkHttpParam();
		params.add("pageNumber", pageNo);
		params.add("boardId", mBoardModel.getBoardId());
		params.add("clickType", clickType);
		Http.with(mContext).setShowLoadingDialog(dialog).setObservable(
				Http.getApiService(ApiService.class).getBbsList("Bbs", "GetBbsList", pageNo, null, mBoardModel.getBoardId(), clickType))
				.setDataListener(new HttpCallBack() {
					// Becomes true only after the parsed page reaches the adapter. An exception
					// while parsing leaves it false, so netOnFinish rolls pageNo back.
					boolean loaded;
					@Override
					public void netOnFinish() {
						// Called on any outcome so both pull indicators stop. A later page that was
						// not shown is handed back, so the next footer load asks for it again.
						stopRefresh();
						if (!loaded && pageNo > 1) pageNo--;
					}
					@Override
					public void netOnSuccess(Map<String, Object> context) {
						try {
							// The bbs_info list is serialised back to JSON text and parsed again
							// into PostModel objects. Any failure here is caught and only printed.
							List<PostModel> datas = FJson.getObjects(
									JSON.toJSONString(JsonParse.getList(context, "bbs_info")), PostModel.class);
							// Fewer than 10 posts marks the last page: for example, 4 posts on
							// page 3 stops further footer requests.
							isLastPage = datas.size() < 10;
							// Page 1 replaces the list, so switching tabs discards the previous
							// tab's posts; later pages are appended.
							if (pageNo == 1) {
								mDatas = datas;
							} else {
								mDatas.addAll(datas);
							}
							mAdapter.setList(mDatas);
							loaded = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onNetSuccess(int requestId, ResponseEntry result) {
		super.onNetSuccess(requestId, result);
		switch (requestId) {
		case Urls.getPostListPage_Code:
			hideLoading();
			stopRefresh();
			if (result.isSuccess()) {
				PostData data = FJson.getObject(result.getBody().toString(), PostData.class);
				isLastPage = data.isLastPage();
				if (data.isFirstPage()){
					mDatas.clear();
				}
				if (data.getList() != null){
					mDatas.addAll(data.getList());
				}else{
					if (pageNo > 1){
						pageNo--;
					}
				}
				mAdapter.setList(mDatas);
			} else {
				showToast(result.getMsg());
				if (pageNo == 1){
					mDatas.clear();
					mAdapter.setList(mDatas);
				}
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
		stopRefresh();
		if (pageNo == 1){
			mDatas.clear();
			mAdapter.setList(mDatas);
		}

	}

	/**
	 * mBoardModel is read first because the title and every request use it; loadDatas comes last
	 * because its success path writes to mAdapter.
	 */
	@Override
	protected void Init() {
		// 得到数据
        mBoardModel = (BoardModel) getIntent().getSerializableExtra("IntentKey.DATA");
		// =====标题
		setLayTopLeftIv(R.drawable.ic_back);
		setLayTopRightIv(R.drawable.ic_posts_essence);
		setLayTopTitle(mBoardModel.getBoradName());

		// =====内容
		mAdapter = new PostsAdapter(this);
		// Every item event opens the detail screen whatever innerId is, passing the item under
		// IntentKey.DATA.
		mAdapter.setAdpListener(new BaseAdapter.IAdpListener() {
			@Override
			public void onItemEvent(Object data, int innerId, int position) {
                PostModel model = (PostModel)data;
				Intent intent = new Intent(PostsActivity.this, PostsInfoActivity.class);
				intent.putExtra("IntentKey.DATA", model);
				startActivity(intent);
			}
		});
		lvCommon.setAdapter(mAdapter);
		abCommon.setOnHeaderRefreshListener(this);
		abCommon.setOnFooterLoadListener(this);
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
	}

	@Override
	public void OnClick(View v) {
		super.OnClick(v);
		switch (v.getId()) {
		// Each tab sets its clickType and restarts from page 1 with the dialog shown, so the list
		// is rebuilt for the new value.
		case R.id.rbNew:
			clickType=TYPE_NEW;
			pageNo=1;
			loadDatas(true);
			break;
		case R.id.rbNumber:
			clickType=TYPE_COMMENT;
			pageNo=1;
			loadDatas(true);
			break;
		case R.id.rbBrowse:
			clickType=TYPE_VIEW;
			pageNo=1;
			loadDatas(true);
			break;
		case R.id.rbEssence:
			clickType=TYPE_BEST;
			pageNo=1;
			loadDatas(true);
			break;
		case R.id.ibRelease:
			// Guests are sent to login first; logged-in users open the editor with this board
			// passed along.
			if(!LocatData.Init().isLogin()) {
				JumpUtils.gotoActivity(this, LoginActivity.class, false, null, null);
				return;
			}
			Intent intent = new Intent(PostsActivity.this, MadePostsActivity.class);
			intent.putExtra("IntentKey.DATA", mBoardModel);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// At the last page the footer spinner stops at once and a toast is shown instead of a
		// request.
		if (isLastPage) {
			abCommon.onFooterLoadFinish();
			showToast("已经是最后一页了");
		} else {
			pageNo++;
			loadDatas(false);
		}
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
